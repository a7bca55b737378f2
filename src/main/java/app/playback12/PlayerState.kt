/*
 * Lists three named player states plus OTHER.
 */
package app.playback12

enum class PlayerState {
    PLAYING,
    PAUSED,
    STOPPED,
    OTHER
}
