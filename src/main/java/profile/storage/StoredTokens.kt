/*
 * Turns AuthenticationTokens into the key-to-value map that saveTokens writes, using the same
 * PROFILE_ keys that loadAuthUser and clear use.
 */
package profile.storage

import analytics.AnalyticsPseudonym
import app.signin.AuthenticationTokens

internal fun AuthenticationTokens.toStoredTokens(): Map<String, Any> = buildStoredTokens()

private fun AuthenticationTokens.buildStoredTokens(): Map<String, Any> {
    val values = mutableMapOf<String, Any>(
        "PROFILE_ACCESS_TOKEN" to accessToken,
        "PROFILE_TOKEN_REFRESH_TIMESTAMP" to refreshTimestamp
    )

    // Optional fields are added only when they are non-null.
    idToken?.let { values["PROFILE_ID_TOKEN"] = it }
    userCore?.let { values["PROFILE_USER_CORE"] = it }
    // The pseudonym's value is wrapped in a new AnalyticsPseudonym before it is stored.
    analyticsPseudonym?.let { values["PROFILE_COMSCORE_HASHED_USER_ID"] = AnalyticsPseudonym(it.value) }

    return values
}
