package http.cache

import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain GET over HttpURLConnection. With a last request time the request is conditional, and a
 * 304 reply gives NotModified; any other non-2xx reply or an exception gives Failure.
 */
class DefaultNetworkFetcher : NetworkFetcher {
    override fun fetchFromNetwork(url: URL, lastRequestTime: Long?): FetchResult {
        val connection = url.openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = "GET"
            if (lastRequestTime != null) {
                connection.ifModifiedSince = lastRequestTime
            }
            val code = connection.responseCode
            val headers = connection.headerFields.filterKeys { it != null }
            when (code) {
                HttpURLConnection.HTTP_NOT_MODIFIED -> FetchResult.NotModified(headers)
                in 200..299 -> FetchResult.Success(connection.inputStream.bufferedReader().use { it.readText() }, headers)
                else -> FetchResult.Failure
            }
        } catch (e: Exception) {
            FetchResult.Failure
        } finally {
            connection.disconnect()
        }
    }
}
