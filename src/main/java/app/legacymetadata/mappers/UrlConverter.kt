/*
 * Converts between URL forms for legacy metadata. Resolution delegates to UrlFactory, passing the
 * provider's fallback URL string.
 */
package app.legacymetadata.mappers

import app.conversions2.UrlFactory
import app.media.ImageUrlTemplate
import java.net.URL

class UrlConverter(private val safeFailureUrlProvider: SafeFailureUrlProvider,private val urlUtils: UrlFactory = UrlFactory)  {

    /**
     * Wraps the provided image URL within an ImageUrlTemplate.
     */
    fun wrapUrl(url: URL): ImageUrlTemplate {
        return ImageUrlTemplate(url.toString())
    }

    fun resolveUrl(urlString: String?): URL {
        // The fallback is read from the provider on every call, not cached.
        return urlUtils.createUrl(urlString = urlString, replacement = safeFailureUrlProvider.getSafeFailureUrl())
    }
}
