/*
 * Wraps a single string in its own type; its format is not checked.
 */
package app.playable

data class ImageFileUri(
    val value: String,
)
