package app.network3

import app.media.AbsoluteUrl
import result.Result2 as Result

/**
 * Failures come back as the Exception side of Result. Only getWithParameters returns a String
 * body. get and post carry Unit data plus response headers.
 */
interface HttpClient {
    /**
     * make a simple HTTP GET call
     */
    suspend fun get(url: AbsoluteUrl,
                    additionalHeaders: Map<String, String>): Result<NetworkResponse<Unit>, Exception>

    /**
     * make a simple HTTP POST call
     */
    suspend fun post(url: AbsoluteUrl,
                     additionalHeaders: Map<String, String>,
                     payload: String): Result<NetworkResponse<Unit>, Exception>

    /**
     * make a HTTP GET call, for the specified parameters
     */
    suspend fun getWithParameters(url: AbsoluteUrl,
                                  additionalHeaders: Map<String, String>,
                                  additionalParameters: Map<String, String>): Result<NetworkResponse<String>, Exception>
}
