package auth

import uk.co.quarator.smpan.J1_2

/**
 * The when has no else, so adding a J1_2 value stops this compiling until it is mapped.
 */
fun toAuthError(error: J1_2): AuthError {
    return when(error) {
        J1_2.e_2 -> AuthError(AuthErrorType.CANNOT_CONNECT_TO_SERVER)
        J1_2.a_2 -> AuthError(AuthErrorType.INVALID_REQUEST)
        J1_2.b_2 -> AuthError(AuthErrorType.GEOLOCATION)
        J1_2.c_2 ->  AuthError(AuthErrorType.SELECTION_UNAVAILABLE)
        J1_2.d_2 -> AuthError(AuthErrorType.UNKNOWN)
    }
}
