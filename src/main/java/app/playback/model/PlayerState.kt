/*
 * Lists the player states: playing, paused, stopped, buffering, idle and error.
 */
package app.playback.model

enum class PlayerState {
    PLAYING,
    PAUSED,
    STOPPED,
    BUFFERING,
    IDLE,
    ERROR
}
