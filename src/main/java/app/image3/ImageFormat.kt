/*
 * Maps image formats to their lowercase string; only PNG exists.
 */
package app.image3

internal enum class ImageFormat(val value: String) {
    PNG("png")
}
