/*
 * Selects whether Equalizer animates its bars or draws them fixed.
 */
package app.ui.molecules

enum class PlayingState {
    PLAYING, PAUSED
}
