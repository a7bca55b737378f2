package uk.co.quarator.smpan

import java.net.URL
import java.net.URLEncoder

/**
 * Reports each step of a licence fetch: the request, then its success, failure or error.
 */
interface Monitoring {
    fun logRequest(baseUrl: String, queryParams: Map<String, String>)
    fun logSuccess(baseUrl: String, queryParams: Map<String, String>)
    fun logFailure(baseUrl: String, queryParams: Map<String, String>)
    fun logError(baseUrl: String, queryParams: Map<String, String>)
}

/**
 * Sends each report as a GET to the base URL, with the step as the "event" parameter and the
 * caller's parameters after it. The answer is not read.
 */
class HttpMonitoring(private val networking: AuthNetworking) : Monitoring {
    override fun logRequest(baseUrl: String, queryParams: Map<String, String>) = send(baseUrl, "request", queryParams)

    override fun logSuccess(baseUrl: String, queryParams: Map<String, String>) = send(baseUrl, "success", queryParams)

    override fun logFailure(baseUrl: String, queryParams: Map<String, String>) = send(baseUrl, "failure", queryParams)

    override fun logError(baseUrl: String, queryParams: Map<String, String>) = send(baseUrl, "error", queryParams)

    private fun send(baseUrl: String, event: String, queryParams: Map<String, String>) {
        val query = (mapOf("event" to event) + queryParams).entries.joinToString("&") { (name, value) ->
            URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
        networking.get(URL("$baseUrl?$query"))
    }
}
