package app.http

import java.net.MalformedURLException
import java.net.URL

object UrlFactory {
    /**
     * Null for a string that is not a well-formed URL.
     */
    fun toUrl(url: String): URL? =
        try {
            URL(url)
        } catch (e: MalformedURLException) {
            null
        }
}
