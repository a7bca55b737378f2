/*
 * Sends GET and POST requests to the RMS service and reduces each reply to its payload. Every
 * public method takes the same path: RmsHeaderManager supplies the request headers,
 * SuspendingUrlProvider supplies the base URL, the relative path is appended, and HttpClient makes
 * the call. unwrapResponse then hands the headers of any successful response back to
 * RmsHeaderManager. Because that feedback runs after each success, a location variant echoed by
 * one call shapes the headers of the next.
 */
package app.network3

import app.media.AbsoluteUrl
import app.media.RmsRelativePath
import result.Result2

// RMS client — assembles headers, resolves the base URL
// and calls the HttpClient.
internal class RmsClient(
    private val networkClient: HttpClient,
    private val rmsBaseUrlProvider: SuspendingUrlProvider,
    private val rmsHeaderManager: RmsHeaderManager,
) {

    // Unpacks a NetworkResponse wrapper: propagates response headers into RmsHeaderManager,
    // then returns Success of just the payload data; a Failure is passed on unchanged.
    @Suppress("UNCHECKED_CAST")
    private fun <T> unwrapResponse(
        response: Result2<NetworkResponse<T>, Exception>,
    ): Result2<T, Exception> =
        when (response) {
            is Result2.Success -> {
                rmsHeaderManager.applyResponseHeaders(response.payload.headers)
                Result2.Success(response.payload.data)
            }
            is Result2.Failure -> response as Result2<T, Exception>
        }

    suspend fun fetchResource(
        path: RmsRelativePath,
    ): Result2<Unit, Exception> {
        val headers = rmsHeaderManager.collectHeaders()
        val base = rmsBaseUrlProvider.fetchUrl()
        // The base and the path are joined with no separator added, so a base ending in "/v1" and
        // a path "/items" give ".../v1/items".
        val url = AbsoluteUrl("${base.value}${path.value}")
        val response = networkClient.get(url, headers)
        return unwrapResponse(response)
    }

    suspend fun fetchResourceWithParameters(
        path: RmsRelativePath,
        parameters: Map<String, String>,
    ): Result2<String, Exception> {
        val headers = rmsHeaderManager.collectHeaders()
        val base = rmsBaseUrlProvider.fetchUrl()
        val url = AbsoluteUrl("${base.value}${path.value}")
        // The query parameters go to HttpClient separately rather than being encoded into the URL
        // here.
        val response = networkClient.getWithParameters(url, headers, parameters)
        return unwrapResponse(response)
    }

    suspend fun postResource(
        path: RmsRelativePath,
        payload: String,
    ): Result2<Unit, Exception> {
        // collectAllHeaders adds the Content-type header because this request carries a body.
        val headers = rmsHeaderManager.collectAllHeaders()
        val base = rmsBaseUrlProvider.fetchUrl()
        val url = AbsoluteUrl("${base.value}${path.value}")
        val response = networkClient.post(url, headers, payload)
        return unwrapResponse(response)
    }
}
