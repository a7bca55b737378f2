/*
 * Three outcomes of a network fetch: a body with headers, not-modified headers, or failure.
 */
package http.cache

sealed class FetchResult {
    data class Success (val response: String, val headers: Map<String, List<String>>) : FetchResult()
    data class NotModified (val headers: Map<String, List<String>>) : FetchResult()
    object Failure : FetchResult()
}
