package app.conversions2

import java.net.MalformedURLException
import java.net.URL

object UrlFactory {
    /**
     * A malformed replacement is not caught, so MalformedURLException reaches the caller.
     */
    fun createUrl(urlString: String?, replacement: String): URL {
        // A missing or malformed URL falls back to the replacement
        val url = urlString?.let {
            try {
                URL(it)
            } catch (e: MalformedURLException) {
                null
            }
        }
        return url ?: URL(replacement)
    }
}
