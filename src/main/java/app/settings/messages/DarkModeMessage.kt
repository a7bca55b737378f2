package app.settings.messages

import app.message.core.Message

/**
 * Asks the settings dialog to open the dark mode settings as a dialog.
 */
object DarkModeMessage : Message
