package auth

import uk.co.quarator.smpan.I1_2
import uk.co.quarator.smpan.m1_2

class AuthServiceImpl(private val authNetworking: I1_2) : AuthService {

    override fun authenticate(authRequest: AuthRequest): AuthResult {
        val authRequestUrl = authRequest.toLicenceUrl()
        return authNetworking.a(authRequestUrl).let {
            when(it) {
                is m1_2.b_2 -> {
                    try {
                        // Any exception while parsing, such as a missing field or a bad date,
                        // becomes FAILED_TO_PARSE.
                        AuthResult.Success(it.a().parse())
                    } catch (e: Exception) {
                        // The raw body becomes the failure message, capped so that a
                        // 5000-character body keeps only its first 2000.
                        val maxErrorLength = 2000
                        val errorMessage = it.a().let { response ->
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
                is m1_2.a_2 -> {
                    // Here the message is the error type's description, not a server body.
                    val authError = toAuthError(it.a())
                    return AuthResult.Failure(authError.description, authError)
                }
            }
        }
    }
}
