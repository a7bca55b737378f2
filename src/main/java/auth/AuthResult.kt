/*
 * Outcome of authenticate: either the parsed response or a message with its AuthError.
 */
package auth

sealed class AuthResult {
    data class Success(val value: AuthResponse): AuthResult()
    data class Failure(val message: String, val cause: AuthError): AuthResult()
}
