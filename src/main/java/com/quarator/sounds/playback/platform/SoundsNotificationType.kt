/*
 * Pairs each notification kind with its notification id and channel id.
 */
package com.quarator.sounds.playback.platform

enum class SoundsNotificationType(val id: Int, val channelId: String) {
    Playback(id = 2323, channelId = "playbackChannel"),
    Download(id = 2324, channelId = "downloadChannel")
}
