package profile.storage

import auth.storage.SimpleStoreAuthStorage
import auth.user.AuthUserResult
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore

class AuthStore(
    private val activeProfileIdStorage: ActiveProfileStorage,
    private val adminAccessTokenStore: AccessTokenSource,
    private val activeProfileAccessTokenStore: AccessTokenSource,
    private val refreshTokenStore: RefreshTokenProvider,
) : AccessTokenResolver, RefreshTokenProvider {

    /**
     * The profile storage fills both profile roles and the admin storage fills both admin roles,
     * all over one store.
     */
    constructor(simpleStore: SimpleStore) : this(
        SimpleStoreProfileStorage(simpleStore),
        SimpleStoreAuthStorage(simpleStore)
    )

    private constructor(
        activeProfileStorage: SimpleStoreProfileStorage,
        adminStorage: SimpleStoreAuthStorage,
    ) : this(
        activeProfileStorage,
        adminStorage,
        activeProfileStorage,
        adminStorage
    )

    override val refreshToken
        get() = refreshTokenStore.refreshToken

    val adminAccessToken
        get() = adminAccessTokenStore.getAccessToken()

    override fun resolveAccessToken() = try {
        // With an active profile the profile token is returned, otherwise the admin token. A null
        // profile token never falls back to the admin one. A failed profile check is returned as
        // Failure.
        if (activeProfileIdStorage.hasActiveProfile().getOrThrow()) activeProfileAccessTokenStore.getAccessToken()
        else adminAccessTokenStore.getAccessToken()
    } catch (e: Exception) {
        AuthUserResult.Failure(e)
    }
}
