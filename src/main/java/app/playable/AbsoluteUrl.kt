/*
 * Wraps a URL string in its own type; nothing checks the format.
 */
package app.playable

data class AbsoluteUrl(val value: String)
