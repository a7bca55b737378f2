package app.ui.molecules

/**
 * Type representing url template used for resolving to actual AbsoluteUrl.
 */
data class ImageUrlTemplate(val value: String) {
    companion object {
        // An empty template, for items that come without artwork
        val DEFAULT_VALUE = ImageUrlTemplate("")
    }
}
