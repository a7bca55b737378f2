package com.quarator.sounds.messaging.messages

import app.message.core.Message

/**
 * Sent from an episode header's download controls.
 */
sealed class HeaderMessage : Message {
    /**
     * Asks for the download settings screen.
     */
    object DownloadSettingsRequestMessage : HeaderMessage()

    /**
     * Asks for the download options; showDownloadSettings opens them at the download settings.
     */
    data class DownloadOptionsMessage(val showDownloadSettings: Boolean) : HeaderMessage()
}
