/*
 * Asynchronous contract resolving an RmsRelativePath for the given ServiceId from a coroutine.
 */
package app.network3

import app.broadcast.ServiceId
import app.media.RmsRelativePath

interface SuspendingServiceStatusProvider {
    suspend fun fetchForService(serviceId: ServiceId): RmsRelativePath
}
