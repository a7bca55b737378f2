/*
 * Appends form-encoded query parameters to a URL while keeping any existing query and fragment.
 */
package app.network

import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object UrlBuilder {

    /**
     * Uses form encoding, so a space becomes "+": {"q": "a b"} yields q=a+b.
     */
    private fun encode(string: String) = URLEncoder.encode(string, StandardCharsets.UTF_8.name())

    private fun encodeParameters(parameters: Map<String, String>?): List<String> =
        (parameters ?: emptyMap()).map { (key, value) ->
            encode(key) + "=" + encode(value)
        }

    fun withParameters(baseURL: URL, parameters: Map<String, String>?): URL = baseURL
        .toURI()
        .let { baseUri ->
            val queryParams = listOfNotNull(baseUri.rawQuery) + encodeParameters(parameters)
            // Null rather than empty, so a URL with no parameters gets no trailing "?".
            val queryString =
                if (queryParams.isEmpty()) null
                else queryParams.joinToString("&")

            // Query and fragment are appended raw rather than passed to the URI constructor.
            val baseUrlWithoutQuery = URI(
                baseUri.scheme,
                baseUri.userInfo,
                baseUri.host,
                baseUri.port,
                baseUri.path,
                null,
                null
            ).toString()

            val completeUrl =
                baseUrlWithoutQuery +
                    (queryString?.let { "?$queryString" } ?: "") +
                    (baseUri.rawFragment?.let { "#$it" } ?: "")

            // Re-parsing throws URISyntaxException if the assembled string is not a valid URI.
            URI(completeUrl).toURL()
        }
}
