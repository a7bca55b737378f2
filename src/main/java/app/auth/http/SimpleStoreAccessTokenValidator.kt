package app.auth.http

import profile.storage.AuthStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore

/**
 * The active token (the profile's when a profile is active, else the account's) is valid while
 * it has a value and has not expired.
 */
class SimpleStoreAccessTokenValidator(simpleStore: SimpleStore) : ActiveUserAccessTokenValidator {
    private val authStore = AuthStore(simpleStore)

    override fun validate(): Boolean {
        val accessToken = authStore.resolveAccessToken().getOrNull() ?: return false
        return accessToken.tokenValue.isNotEmpty() && accessToken.expiryTime > System.currentTimeMillis()
    }
}
