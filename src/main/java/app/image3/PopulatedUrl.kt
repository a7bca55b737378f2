package app.image3

import java.net.URL

/**
 * Holds a URL whose template placeholders ImageUrlBuilder has already substituted.
 */
data class PopulatedUrl ( val url: URL )
