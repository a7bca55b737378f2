package app.playback11

import app.broadcast.ServiceId
import result.Result2

/**
 * Fetches a per-service token; failures are returned, not thrown, as AuthTokenException.
 */
interface AuthTokenProvider2 {
    suspend fun fetchToken(serviceId: ServiceId): Result2<String, AuthTokenException>
}
