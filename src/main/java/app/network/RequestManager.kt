/*
 * Queues HTTP requests and returns a UUID for each, the key into logs and the argument cancel and
 * dismiss take.
 */
package app.network

import java.util.UUID
import http.HttpRequest

interface RequestManager {

    val logs: Map<UUID, NetworkLogLine>

    fun enqueueStringRequest(httpRequest: HttpRequest<String>): UUID

    fun enqueueBytesRequest(httpRequest: HttpRequest<ByteArray>): UUID

    fun enqueueRequest(httpRequest: HttpRequest<String>?): UUID

    fun cancel(requestID: UUID)

    fun dismiss(requestID: UUID)
}
