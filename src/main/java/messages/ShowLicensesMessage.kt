package messages

import app.message.core.Message

/**
 * Asks the host to open the licences screen.
 */
object ShowLicensesMessage : Message
