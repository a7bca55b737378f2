/*
 * Builds the licence URL from the request, fetches it through AuthNetworking and parses the body;
 * parse exceptions and network errors both become AuthResult.Failure rather than propagating.
 */
package auth

import uk.co.quarator.smpan.AuthNetworking
import uk.co.quarator.smpan.NetworkingResult

class AuthServiceImpl(private val authNetworking: AuthNetworking) : AuthService {

    override fun authenticate(authRequest: AuthRequest): AuthResult {
        val authRequestUrl = authRequest.toLicenceUrl()
        return authNetworking.get(authRequestUrl).let {
            when(it) {
                is NetworkingResult.Success -> {
                    try {
                        // Any exception from parse, such as a missing JSON key or a bad date, is
                        // caught below.
                        AuthResult.Success(it.body.parse())
                    } catch (e: Exception) {
                        val maxErrorLength = 2000
                        // The raw body becomes the message, cut to its first 2000 characters, so a
                        // 5000-character body keeps only characters 0 to 1999.
                        val errorMessage = it.body.let { response ->
                            if(response.length > maxErrorLength)
                                response.substring(0, maxErrorLength)
                            else
                                response
                        }
                        AuthResult.Failure(
                                errorMessage,
                                AuthError(AuthErrorType.FAILED_TO_PARSE))
                    }
                }
                is NetworkingResult.Failure -> {
                    val authError = toAuthError(it.cause)
                    // The message is the type's description, so Code404 gives
                    // selectionUnavailable.
                    return AuthResult.Failure(authError.description, authError)
                }
            }
        }
    }
}
