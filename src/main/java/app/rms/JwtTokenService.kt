/*
 * Gets a JWT for a service by putting the service id into a path template from
 * JwtTokenPathProvider. It then fetches the token definition and turns it into a token string.
 * Repository failures are rewrapped as RmsException.
 */
package app.rms

import app.broadcast.ServiceId
import app.media.RmsRelativePath
import app.network3.JwtTokenPathProvider
import auth.jwt.toTokenString
import com.quarator.sounds.rms.serialisation.jwt.JWTTokenDefinition
import result.Result2 as Result

class JwtTokenService(
    private val rmsJWTPathProvider: JwtTokenPathProvider,
    private val rmsRepository: RmsRepository<JWTTokenDefinition>
) {

    suspend fun fetchToken(serviceId: ServiceId): Result<String, RmsException> {
        val rmsRelativePath = rmsJWTPathProvider.fetchToken()
        // Every occurrence of the placeholder is replaced, and a template without one is fetched
        // as it stands.
        val rmsRelativePathWithServiceIdReplaced = RmsRelativePath(
            value = rmsRelativePath.value.replace(
                SERVICE_ID_PLACEHOLDER,
                serviceId.value
            )
        )
        return when (val result = rmsRepository.fetch(rmsRelativePathWithServiceIdReplaced, emptyMap())) {
            is Result.Success -> Result.Success(
                result.payload.toTokenString()
            )

            is Result.Failure -> Result.Failure(
                RmsException(
                    result.cause.message
                )
            )
        }
    }

    private companion object {
        private const val SERVICE_ID_PLACEHOLDER = "{serviceId}"
    }
}
