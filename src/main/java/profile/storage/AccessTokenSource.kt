/*
 * Contract that reads an access token, possibly null, as an AuthUserResult.
 */
package profile.storage

import app.token.AccessToken
import auth.user.AuthUserResult

interface AccessTokenSource {
    fun getAccessToken(): AuthUserResult<AccessToken?>
}
