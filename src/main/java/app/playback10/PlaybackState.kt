/*
 * Lists the six states a player can report, including buffering and error.
 */
package app.playback10

enum class PlaybackState {
    PLAYING,
    PAUSED,
    STOPPED,
    BUFFERING,
    IDLE,
    ERROR
}
