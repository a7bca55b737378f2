/*
 * Requests a service's broadcast list by suspending, returning a Result2 or null.
 */
package playback.core

import app.broadcast.ServiceId
import app.broadcast2.BroadcastList
import result.Result2

interface ServiceClient {
    suspend fun requestService(serviceId: ServiceId): Result2<BroadcastList, Exception>?
}
