package settings

import app.message.core.Message

/**
 * Asks the host to open the notifications settings screen.
 */
object ShowNotificationsSettingsMessage : Message
