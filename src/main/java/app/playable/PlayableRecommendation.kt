/*
 * Carries the name of a recommendation algorithm as a plain string.
 */
package app.playable

data class PlayableRecommendation(val algorithm: String)
