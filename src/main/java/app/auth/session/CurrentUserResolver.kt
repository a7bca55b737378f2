/*
 * Resolves the signed-in user from storage: if a profile is recorded as active, that profile's
 * user is loaded, otherwise the account holder's. The public SimpleStore constructor wires both
 * lookups to storage views over that one store.
 */
package app.auth.session

import auth.user.AuthUserResult
import auth.user.AuthUserStore
import auth.storage.SimpleStoreAuthStorage
import profile.storage.ActiveProfileStorage
import profile.storage.SimpleStoreProfileStorage
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore

internal class CurrentUserResolver constructor(
    private val activeProfileIdStorage: ActiveProfileStorage,
    private val adminAuthUserStore: AuthUserStore,
    private val profileAuthUserStore: AuthUserStore,
) {
    constructor(simpleStore: SimpleStore) : this(SimpleStoreAuthStorage(simpleStore), SimpleStoreProfileStorage(simpleStore))

    /**
     * The profile storage serves twice, answering whether a profile is active and loading that
     * profile's user.
     */
    private constructor(adminStorage: SimpleStoreAuthStorage, activeProfileStorage: SimpleStoreProfileStorage) : this(
        activeProfileStorage,
        adminStorage,
        activeProfileStorage,
    )

    fun currentUser(): AuthUserResult<AuthUser?> {
        // A failed active-profile check is returned unchanged, so no user store is read.
        return when (val activeProfile = activeProfileIdStorage.hasActiveProfile()) {
            is AuthUserResult.Success -> {
                if (activeProfile.value) {
                    profileAuthUserStore.loadAuthUser()
                } else {
                    adminAuthUserStore.loadAuthUser()
                }
            }
            is AuthUserResult.Failure -> activeProfile
        }
    }
}
