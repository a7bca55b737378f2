package app.messages

import app.message.core.Message

/**
 * Sent instead of ShowSettingsMessage when the settings screen is not opened in place; the parent
 * decides how to show it.
 */
object ShowOfflineSettingsMessage : Message
