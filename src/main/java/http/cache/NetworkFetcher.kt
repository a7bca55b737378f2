/*
 * Contract for a network fetch that is given the last cached request time, if any.
 */
package http.cache

import java.net.URL

interface NetworkFetcher {
    fun fetchFromNetwork(url: URL, lastRequestTime: Long?): FetchResult
}
