/*
 * Adapts the JWT token service to ServiceTokenProvider by re-wrapping its Result2. A success
 * passes the token string through, and a failure's RmsException becomes an AuthTokenException via
 * toServiceError.
 */
package app.nowplaying2

import app.broadcast.ServiceId
import app.playback11.AuthTokenException
import app.playback11.ServiceTokenProvider
import app.rms.JwtTokenService
import result.Result2

class RmsServiceTokenProvider(private val rmsJWTTokenService: JwtTokenService) : ServiceTokenProvider {
    override suspend fun fetchToken(serviceId: ServiceId): Result2<String, AuthTokenException> {
        return when (val token = rmsJWTTokenService.fetchToken(serviceId)) {
            is Result2.Failure -> {
                Result2.Failure(token.cause.toServiceError())
            }

            is Result2.Success -> {
                Result2.Success(token.payload)
            }
        }
    }
}
