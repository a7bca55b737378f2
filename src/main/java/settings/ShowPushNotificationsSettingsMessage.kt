package settings

import app.message.core.Message

/**
 * Asks the host to open the push notifications settings screen.
 */
object ShowPushNotificationsSettingsMessage : Message
