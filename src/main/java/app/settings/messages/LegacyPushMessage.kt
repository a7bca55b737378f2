package app.settings.messages

import app.message.core.Message

/**
 * Asks the settings dialog to open the push notifications settings as a dialog.
 */
object LegacyPushMessage : Message
