/*
 * The four states a playable's playback can be reported in, including unplayable.
 */
package app.playback9

enum class PlaybackState {
    PLAYING,
    PAUSED,
    LOADING,
    CAN_NOT_BE_PLAYED
}
