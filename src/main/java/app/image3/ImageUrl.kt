/*
 * Pairs a resolved URL with whether it is local or network.
 */
package app.image3

import java.net.URL

data class ImageUrl(
    val url: URL,
    val type: ImageSource
)
