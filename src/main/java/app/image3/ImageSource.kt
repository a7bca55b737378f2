package app.image3

/**
 * Tells callers whether an ImageUrl points at downloaded storage or the network.
 */
internal enum class ImageSource {
    LOCAL,
    NETWORK,
}
