package app.messages

import app.message.core.Message

/**
 * Asks the tab host to open settings as a full screen; sent when the page cannot show the settings
 * dialog itself (ShowSettingsMessage).
 */
object ShowOfflineSettingsMessage : Message
