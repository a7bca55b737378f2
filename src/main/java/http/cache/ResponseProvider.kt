/*
 * Contract that returns a response body for a URL and version, or null.
 */
package http.cache

import java.net.URL

interface ResponseProvider {
    fun fetchResponse(url: URL, version: String): String?
}
