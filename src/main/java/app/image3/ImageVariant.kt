/*
 * Image variants with the string each stands for; LOGO maps to colour.
 */
package app.image3

internal enum class ImageVariant(val value: String) {
    LOGO("colour"),
    BACKGROUND("background")
}
