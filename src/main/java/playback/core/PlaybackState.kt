/*
 * Lists the six states a player can report through PlaybackStateSource.
 */
package playback.core

enum class PlaybackState {
    PLAYING, PAUSED, STOPPED, BUFFERING, IDLE, ERROR
}
