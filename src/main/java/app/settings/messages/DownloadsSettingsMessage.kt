package app.settings.messages

import app.message.core.Message

/**
 * Asks the settings dialog to open the download settings as a dialog.
 */
object DownloadsSettingsMessage : Message
