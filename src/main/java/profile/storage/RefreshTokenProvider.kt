/*
 * Exposes a possibly null refresh token wrapped in an AuthUserResult.
 */
package profile.storage

import app.token.RefreshToken
import auth.user.AuthUserResult

interface RefreshTokenProvider {
    val refreshToken: AuthUserResult<RefreshToken?>
}
