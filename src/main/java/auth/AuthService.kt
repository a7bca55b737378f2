/*
 * Turns an AuthRequest into a success or failure AuthResult.
 */
package auth

interface AuthService {
    fun authenticate(authRequest: AuthRequest): AuthResult
}
