package app.ui.molecules

/**
 * Type representing the URI of an image file.
 */
data class ImageFileUri(val value: String)
