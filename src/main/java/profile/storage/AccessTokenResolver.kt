/*
 * Contract that yields one access token, or null, wrapped in AuthUserResult.
 */
package profile.storage

import app.token.AccessToken
import auth.user.AuthUserResult

interface AccessTokenResolver {
    fun resolveAccessToken(): AuthUserResult<AccessToken?>
}
