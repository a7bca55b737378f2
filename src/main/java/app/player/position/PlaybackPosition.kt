/*
 * Pairs the current progress with the furthest progress available, both normalised.
 */
package app.player.position

data class PlaybackPosition(val progressNormalised: Float, val maximumAvailableProgressNormalised: Float)
