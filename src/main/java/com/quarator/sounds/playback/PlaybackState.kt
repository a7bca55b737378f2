/*
 * Player states on which live-edge, polling and control logic branch.
 */
package com.quarator.sounds.playback

enum class PlaybackState {
    PLAYING, PAUSED, STOPPED, BUFFERING, IDLE, ERROR
}
