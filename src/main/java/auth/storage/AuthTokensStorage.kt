/*
 * Contract for persisting authentication tokens, reporting the outcome as an AuthUserResult.
 */
package auth.storage

import auth.user.AuthUserResult
import app.signin.AuthenticationTokens

interface AuthTokensStorage {
    fun saveTokens(authenticationTokens: AuthenticationTokens): AuthUserResult<Unit>
}
