/*
 * Marks whether a resolved image URL points at local storage or the network.
 */
package app.image3

enum class ImageSource {
    LOCAL,
    NETWORK,
}
