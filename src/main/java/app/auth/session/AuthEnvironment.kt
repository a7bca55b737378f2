package app.auth.session

import auth.signout.ActiveProfileId

/**
 * Refreshes the stored tokens of a profile, or of the profile now active, and reports to the
 * listener how it ended.
 */
interface AuthEnvironment {
    fun refreshAuthorization(activeProfileId: ActiveProfileId, callback: TokenRefreshListener)
    fun refreshAuthorizationForActiveProfile(callback: TokenRefreshListener)
}
