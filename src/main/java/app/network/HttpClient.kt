/*
 * Declares a callback-based HTTP client: each call returns nothing and reports its outcome through
 * a LegacyResult, and three of the four operations also pass a string map alongside it.
 */
package app.network

import java.net.URL
import result.LegacyResult

interface HttpClient {

    fun fetchBytes(url: URL, result: (LegacyResult<ByteArray>) -> Unit)

    fun postJson(
        url: URL,
        jsonString: String,
        result: (LegacyResult<String>, Map<String, String>) -> Unit,
        headers: Map<String, String>?
    )

    fun fetchEmpty(
        url: URL,
        result: (LegacyResult<Unit>, Map<String, String>) -> Unit,
        headers: Map<String, String>?
    )

    fun getString(
        url: URL,
        result: (LegacyResult<String>, Map<String, String>) -> Unit,
        parameters: Map<String, String>? = null,
        headers: Map<String, String>? = null
    )
}
