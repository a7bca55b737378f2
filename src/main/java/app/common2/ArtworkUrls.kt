package app.common2

import app.conversions2.UrlFactory
import java.net.MalformedURLException
import java.net.URL

/**
 * Turns the artwork and logo addresses that come as strings into URLs. A missing or malformed
 * address gives null, or the fallback where one is given.
 */
object ArtworkUrls {

    fun toUrlOrNull(url: String?): URL? = url?.let {
        try {
            URL(it)
        } catch (e: MalformedURLException) {
            null
        }
    }

    fun toUrl(url: String?): URL? = toUrlOrNull(url)

    fun urlFromString(url: String): URL? = toUrlOrNull(url)

    fun networkLogo(logoUrl: String): URL? = toUrlOrNull(logoUrl)

    fun withFallback(url: String?, fallbackUrl: String): URL = UrlFactory.createUrl(url, fallbackUrl)

    fun urlOrSafeFailure(url: String?, safeFailureUrl: String): URL = UrlFactory.createUrl(url, safeFailureUrl)
}
