package app.network

import http.HttpRequest
import java.time.Instant
import java.util.UUID

/**
 * Keeps a log line for every request it is given, for the debug log screen, and never forgets
 * one. A line starts PENDING; dismiss marks it SUCCESS and cancel marks it FAIL, both with the
 * response time.
 */
class InMemoryNetworkLogger : RequestManager {

    private val lines = LinkedHashMap<UUID, NetworkLogLine>()
    private val userAgents = HashMap<UUID, String>()

    override val logs: Map<UUID, NetworkLogLine>
        @Synchronized get() = lines.toMap()

    override fun enqueueStringRequest(httpRequest: HttpRequest<String>): UUID = add(httpRequest)

    override fun enqueueBytesRequest(httpRequest: HttpRequest<ByteArray>): UUID = add(httpRequest)

    /**
     * A null request is logged as an empty GET line.
     */
    override fun enqueueRequest(httpRequest: HttpRequest<String>?): UUID = add(httpRequest)

    override fun cancel(requestID: UUID) = finish(requestID, RequestStatus.FAIL)

    override fun dismiss(requestID: UUID) = finish(requestID, RequestStatus.SUCCESS)

    @Synchronized
    private fun add(httpRequest: HttpRequest<*>?): UUID {
        val id = UUID.randomUUID()
        val headers = httpRequest?.headers.orEmpty()
        val userAgent = headers["User-Agent"].orEmpty()
        userAgents[id] = userAgent
        lines[id] = NetworkLogLine(
            Instant.now(),
            httpRequest?.url.orEmpty(),
            httpRequest?.method ?: "GET",
            userAgent,
            headers.entries.joinToString(", ") { (name, value) -> "$name: $value" },
            RequestStatus.PENDING,
            null
        )
        return id
    }

    @Synchronized
    private fun finish(requestID: UUID, status: RequestStatus) {
        val line = lines[requestID] ?: return
        lines[requestID] = NetworkLogLine(
            line.sent,
            line.url,
            line.httpMethod,
            userAgents[requestID].orEmpty(),
            line.headers,
            status,
            Instant.now()
        )
    }
}
