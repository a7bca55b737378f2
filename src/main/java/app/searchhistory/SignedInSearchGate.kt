package app.searchhistory

import app.identity.AuthFacade

/**
 * Enables search history only while the auth facade reports a signed-in user.
 */
class SignedInSearchGate(private val idService: AuthFacade) : SearchHistoryGate {
    override fun isEnabled(): Boolean = idService.isSignedIn()
}
