/*
 * Holds a fixed width and height, with a label such as 1280x720.
 */
package app.image.size

data class SupportedSize(
    val width: Int,
    val height: Int
) {
    val label = "${width}x$height"
}
