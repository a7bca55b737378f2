package com.quarator.sounds.domain.messages

import app.message.core.Message

/**
 * Events about downloaded episodes that screens pass on as messages.
 */
sealed class DownloadsEvents : Message {
    /**
     * Asks the player to show a downloaded episode by its title, id and subtitle.
     */
    data class DownloadsMessageEvent(
        val title: String,
        val playableId: String,
        val subtitle: String?
    ) : DownloadsEvents()
}
