package app.settings.messages

import app.message.core.Message

/**
 * Asks the settings dialog to open the notifications settings as a dialog.
 */
object NotificationsMessage : Message
