package app.settings.messages

import app.message.core.Message

/**
 * Asks the settings dialog to open the debug screen as a dialog.
 */
object DebugMessage : Message
