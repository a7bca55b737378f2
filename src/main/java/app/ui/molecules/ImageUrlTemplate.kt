package app.ui.molecules

/**
 * Type representing url template used for resolving to actual AbsoluteUrl.
 */
data class ImageUrlTemplate(val value: String)
