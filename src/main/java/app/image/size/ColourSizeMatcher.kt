/*
 * Maps requested dimensions to the first listed colour size that holds both, e.g. 300x100 gives
 * 450x450; larger requests also get 450x450.
 */
package app.image.size

object ColourSizeMatcher {
    private val supportedSizes = listOf(
        SupportedSize(width = 32, height = 32),
        SupportedSize(width = 276, height = 276),
        SupportedSize(width = 450, height = 450)
    )

    fun matchSize(width: Int, height: Int): SupportedSize {
        return supportedSizes.firstOrNull {
            width <= it.width && height <= it.height
        } ?: supportedSizes.last()
    }
}
