/*
 * Holds one logged network request, from send time to an optional response time, with value
 * semantics written out by hand instead of as a data class.
 */
package app.network

import java.time.Instant

class NetworkLogLine(
    val sent: Instant,
    val url: String,
    val httpMethod: String,
    private val userAgent: String,
    val headers: String,
    val responseResult: RequestStatus,
    val responseTime: Instant?
) {
    override fun equals(other: Any?): Boolean {
        // Identity check first; the comparisons below decide every other case across all seven
        // properties, including the private userAgent.
        if (super.equals(other)) return true

        if (other !is NetworkLogLine) {
            return false
        }

        if (sent != other.sent) return false
        if (url != other.url) return false
        if (httpMethod != other.httpMethod) return false
        if (userAgent != other.userAgent) return false
        if (headers != other.headers) return false
        if (responseResult != other.responseResult) return false
        if (responseTime != other.responseTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same seven fields as equals with the 31-multiplier pattern, so equal lines
        // hash equally; a null responseTime contributes 0.
        var result = sent.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + httpMethod.hashCode()
        result = 31 * result + userAgent.hashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + responseResult.hashCode()
        result = 31 * result + (responseTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints userAgent too, even though that property is private.
        return "NetworkLogLine(sent=$sent, url=$url, httpMethod=$httpMethod, userAgent=$userAgent, headers=$headers, responseResult=$responseResult, responseTime=$responseTime)"
    }
}
