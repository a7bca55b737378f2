/*
 * Lists nine playback commands, including interval seeks and jumps to programme start or live
 * edge.
 */
package com.quarator.sounds.playback.platform

internal enum class NotificationPlaybackCommand {

    PLAY,
    PAUSE,
    STOP,
    SKIP_NEXT,
    SKIP_PREVIOUS,
    SEEK_FORWARDS_INTERVAL,
    SEEK_BACKWARDS_INTERVAL,
    SEEK_TO_PROGRAMME_START,
    SEEK_TO_LIVE_EDGE
}
