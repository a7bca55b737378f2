/*
 * Holds a guidance warning's text in a short and a long form.
 */
package app.playable

data class PlayableGuidanceWarning(val short: String, val long: String)
