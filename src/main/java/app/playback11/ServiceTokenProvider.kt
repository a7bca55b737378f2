/*
 * Suspending lookup of one service's token, giving either the token string or an
 * AuthTokenException.
 */
package app.playback11

import app.broadcast.ServiceId
import result.Result2

interface ServiceTokenProvider {
    suspend fun fetchToken(serviceId: ServiceId): Result2<String, AuthTokenException>
}
