/*
 * Fetches the configured brand's response and wraps the outcome in a Result. fetch builds a GET
 * URL from the config's base URL and brand value and sends it through the request executor with
 * two fixed headers. An error status becomes an exception; otherwise the body is decoded with
 * Moshi and its data is handed to FablResponseMapper.
 */
package app.soltanex

import app.cards.ForYouResponse
import app.fetch.DataFetcher
import app.network4.RequestExecutor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.suspendCancellableCoroutine
import http.HttpRequestBuilder
import uk.co.quarator.pam.models.BelfrageResponse
import uk.co.quarator.pam.webservices.BigDecimalAdapter
import java.nio.charset.Charset
import kotlin.coroutines.resume

internal class FablFetcher(
    private val httpClient: RequestExecutor,
    private val serviceConfig: FablServiceConfig
) : DataFetcher {
    /**
     * Built once per fetcher and reused by every fetch call; the Kotlin reflection factory and
     * BigDecimalAdapter must be registered before build().
     */
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(BigDecimalAdapter)
        .build()

    override suspend fun fetch(): Result<ForYouResponse> {
        // For example, with product Brand.News the URL is the base URL followed by "?client=news".
        val url =
            "${serviceConfig.baseUrl}?client=${serviceConfig.product.value}"

        // execute runs inside the block and its return value resumes the continuation straight
        // away, so fetch continues as soon as that call returns.
        val result = suspendCancellableCoroutine { continuation ->
            continuation.resume(
                httpClient.execute(
                    HttpRequestBuilder.get(url)
                        .headers(
                            mapOf(
                                "X-Authentication-Provider" to "idv5",
                                "host" to serviceConfig.host
                            )
                        ).build()
                )
            )
        }

        val error = result.error
        if (error != null) {
            // Status code 2002, the signed-in client's "no signed-in user" (it sends nothing then),
            // becomes UnauthorizedException, and every other request error becomes FablRequestException.
            return when (error.statusCode) {
                2002 -> Result.failure(UnauthorizedException())
                else -> Result.failure(FablRequestException())
            }
        }

        // The body bytes are read with the platform default charset, not a charset taken from the
        // response.
        val body = String(result.data.body, Charset.defaultCharset())
        // Every failure here becomes FablRequestException: a null decode result trips the !!
        // assertion, and mapper exceptions are caught too. One example is a billboard section
        // whose item list is empty.
        return try {
            val response = moshi.adapter(BelfrageResponse::class.java)
                .fromJson(body)!!
            Result.success(FablResponseMapper().map(response.data))
        } catch (e: Exception) {
            Result.failure(FablRequestException())
        }
    }
}
