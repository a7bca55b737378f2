/*
 * Wraps a template string in its own type; no substitution happens here.
 */
package app.playable

data class ImageUrlTemplate(
    val value: String,
)
