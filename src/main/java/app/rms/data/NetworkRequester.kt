/*
 * Adapts the callback-based authenticated client to the suspending client interface of the
 * network3 layer. Each call suspends in suspendCancellableCoroutine and starts one request on the
 * wrapped client. The client's callback builds the outcome: a LegacySuccess becomes a Success
 * holding a NetworkResponse with the response headers. A LegacyFailure becomes a Failure holding
 * the mapped service exception, or the raw cause when toServiceError returns null. The three
 * methods differ only in the client call used and whether the body is kept.
 */
package app.rms.data

import app.media.AbsoluteUrl
import app.network.HttpClient
import app.network3.NetworkResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.URL
import kotlin.coroutines.resume
import result.LegacyResult
import result.Result2

/**
 * Holds no state of its own, so one instance can serve concurrent calls as far as the wrapped
 * client allows.
 */
class NetworkRequester(
    private val authenticatedNetworkClient: HttpClient,
) : app.network3.HttpClient {

    /**
     * Uses fetchEmpty, so the body is dropped and data is always Unit; a malformed url makes URL
     * throw before any request starts, and that exception reaches the caller directly.
     */
    override suspend fun get(
        url: AbsoluteUrl,
        additionalHeaders: Map<String, String>
    ): Result2<NetworkResponse<Unit>, Exception> = suspendCancellableCoroutine { continuation ->
        authenticatedNetworkClient.fetchEmpty(URL(url.value), { result, headers ->
            val resultToReturn = when (result) {
                is LegacyResult.LegacySuccess -> Result2.Success(
                    NetworkResponse(
                        data = Unit,
                        headers = headers
                    )
                )
                is LegacyResult.LegacyFailure -> Result2.Failure(
                    cause = result.cause.toServiceError()
                        ?: result.cause
                )
            }
            // The continuation is resumed once per callback; if the coroutine was already
            // cancelled, this resume is ignored, but the request itself is not stopped.
            continuation.resume(resultToReturn)
        }, additionalHeaders)
    }

    /**
     * Sends payload through postJson and, as with get, returns only headers with Unit data.
     */
    override suspend fun post(
        url: AbsoluteUrl,
        additionalHeaders: Map<String, String>,
        payload: String
    ): Result2<NetworkResponse<Unit>, Exception> = suspendCancellableCoroutine { continuation ->
        authenticatedNetworkClient.postJson(URL(url.value),payload, { result, headers ->
            val resultToReturn = when (result) {
                is LegacyResult.LegacySuccess -> Result2.Success(
                    NetworkResponse(
                        data = Unit,
                        headers = headers
                    )
                )
                is LegacyResult.LegacyFailure -> Result2.Failure(
                    cause = result.cause.toServiceError()
                        ?: result.cause
                )
            }
            // Same resume rule as in get: one callback gives one resume.
            continuation.resume(resultToReturn)
        }, additionalHeaders)
    }

    /**
     * Uses getString and keeps the string payload as the response data.
     */
    override suspend fun getWithParameters(
        url: AbsoluteUrl,
        additionalHeaders: Map<String, String>,
        additionalParameters: Map<String, String>
    ): Result2<NetworkResponse<String>, Exception> = suspendCancellableCoroutine { continuation ->
        authenticatedNetworkClient.getString(URL(url.value), { result, headers ->
            val resultToReturn = when (result) {
                is LegacyResult.LegacySuccess -> Result2.Success(
                    NetworkResponse(
                        data = result.payload,
                        headers = headers
                    )
                )
                is LegacyResult.LegacyFailure -> Result2.Failure(
                    cause = result.cause.toServiceError()
                        ?: result.cause
                )
            }
            // getString takes the parameters before the headers, unlike this method's own argument
            // order.
            continuation.resume(resultToReturn)
        }, additionalParameters, additionalHeaders)
    }
}
