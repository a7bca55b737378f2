package auth

import uk.co.quarator.smpan.NetworkingError

/**
 * The when has no else, so adding a NetworkingError value stops this compiling until it is mapped.
 */
fun toAuthError(error: NetworkingError): AuthError {
    return when(error) {
        NetworkingError.NotSuccessful -> AuthError(AuthErrorType.CANNOT_CONNECT_TO_SERVER)
        NetworkingError.Code400 -> AuthError(AuthErrorType.INVALID_REQUEST)
        NetworkingError.Code403 -> AuthError(AuthErrorType.GEOLOCATION)
        NetworkingError.Code404 ->  AuthError(AuthErrorType.SELECTION_UNAVAILABLE)
        NetworkingError.CodeUnexpected -> AuthError(AuthErrorType.UNKNOWN)
    }
}
