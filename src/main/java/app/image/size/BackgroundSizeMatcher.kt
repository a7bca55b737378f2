/*
 * Maps requested dimensions to the smallest listed background size that holds both; anything
 * larger falls back to 1920x1080.
 */
package app.image.size

object BackgroundSizeMatcher {
    private val supportedSizes = listOf(
        SupportedSize(width = 1280, height = 720),
        SupportedSize(width = 1920, height = 1080)
    )

    fun matchSize(width: Int, height: Int): SupportedSize {
        return supportedSizes.firstOrNull {
            width <= it.width && height <= it.height
        } ?: supportedSizes.last()
    }
}
