package app.messages

import app.message.core.Message

/**
 * Asks the settings dialog to open the licences as a dialog.
 */
object LicencesMessage : Message
