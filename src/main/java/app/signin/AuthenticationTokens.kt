package app.signin

import analytics.AnalyticsPseudonym
import app.token.AccessToken
import app.token.IdToken
import app.token.RefreshToken
import uk.co.quarator.iDAuth.v5.usercore.UserCore

/**
 * Everything a sign-in or refresh hands to storage in one go.
 */
data class AuthenticationTokens(
    val accessToken: AccessToken,
    val idToken: IdToken?,
    val refreshToken: RefreshToken,
    val refreshTimestamp: RefreshTimestamp,
    val userCore: UserCore?,
    val analyticsPseudonym: AnalyticsPseudonym?,
)
