/*
 * Backs the active profile id, the profile access token, the signed-in user, token saving and
 * clearing with a single SimpleStore. Writes go through storeObject or storeObjects, and
 * saveTokens takes its key map from toStoredTokens. Reads fetch each key with
 * retrieveObjectForClass. loadAuthUser rebuilds a DefaultAuthSession from the keys that saveTokens
 * writes. clear removes those keys together with the active profile id. No state is held outside
 * the store, so the methods can be called in any order.
 */
package profile.storage

import analytics.AnalyticsPseudonym
import app.auth.session.AuthUser
import app.auth.session.DefaultAuthSession
import app.auth.session.StorageException
import app.signin.AuthenticationTokens
import app.signin.RefreshTimestamp
import app.token.AccessToken
import app.token.IdToken
import auth.signout.ActiveProfileId
import auth.storage.AuthTokensStorage
import auth.user.AuthUserResult
import auth.user.AuthUserStore
import identity2.AccountSection
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException
import uk.co.quarator.iDAuth.v5.usercore.UserCore

/**
 * Keeps profile data in the store under fixed keys. Every store error is returned as
 * Failure rather than thrown.
 */
class SimpleStoreProfileStorage(private val simpleStore: SimpleStore) :
    ActiveProfileStorage,
    AccessTokenSource,
    AuthUserStore,
    AuthTokensStorage,
    ProfileClearable {

    override fun clear(): AuthUserResult<Unit> {
        try {
            // These six keys are exactly the ones written by setActiveProfileId and
            // toStoredTokens. Any newly stored key has to be listed here as well, or it survives
            // clear.
            val keys = setOf(
                "ACTIVE_PROFILE_ID",
                "PROFILE_ACCESS_TOKEN",
                "PROFILE_ID_TOKEN",
                "PROFILE_USER_CORE",
                "PROFILE_COMSCORE_HASHED_USER_ID",
                "PROFILE_TOKEN_REFRESH_TIMESTAMP"
            )
            // All six keys are removed in a single call.
            simpleStore.deleteEntries(keys)
        } catch (e: SimpleStoreException) {
            return AuthUserResult.Failure(e)
        }
        // Success is reached only when deleteEntries returned without throwing.
        return AuthUserResult.Success(Unit)
    }

    /**
     * When no id is stored, the null read comes back as Success(null), which hasActiveProfile
     * treats as no active profile.
     */
    override fun getActiveProfileId(): AuthUserResult<ActiveProfileId?> = try {
        AuthUserResult.Success(
            simpleStore.retrieveObjectForClass("ACTIVE_PROFILE_ID", ActiveProfileId::class.java)
        )
    } catch (e: SimpleStoreException) {
        AuthUserResult.Failure(e)
    }

    override fun loadAuthUser(): AuthUserResult<AuthUser?> {
            return try {
                // With no access token stored, the result is Success(null) and no other key is
                // read, even if some are present.
                val accessToken = simpleStore.retrieveObjectForClass("PROFILE_ACCESS_TOKEN", AccessToken::class.java)
                    ?: return AuthUserResult.Success(null)
                // The user core, pseudonym, id token and refresh timestamp may each be null, and
                // each is passed on to the session as null.
                val userCore = simpleStore.retrieveObjectForClass("PROFILE_USER_CORE", UserCore::class.java)
                val analyticsPseudonym =
                    simpleStore.retrieveObjectForClass("PROFILE_COMSCORE_HASHED_USER_ID", AnalyticsPseudonym::class.java)
                val idToken = simpleStore.retrieveObjectForClass("PROFILE_ID_TOKEN", IdToken::class.java)
                val refreshTimestamp = simpleStore.retrieveObjectForClass(
                    "PROFILE_TOKEN_REFRESH_TIMESTAMP",
                    RefreshTimestamp::class.java
                )
                AuthUserResult.Success(
                    DefaultAuthSession(
                        accessToken = accessToken,
                        userCore = userCore,
                        analyticsPseudonym = analyticsPseudonym,
                        idToken = idToken,
                        tokenRefreshTimestampInMilliSeconds = refreshTimestamp?.value,
                        accountSection = AccountSection.PROFILE
                    )
                )
            } catch (e: SimpleStoreException) {
                // Only this method wraps the store error in StorageException. The other methods
                // return it as thrown.
                AuthUserResult.Failure(StorageException(cause = e))
            }
        }

    /**
     * Reads the same key as loadAuthUser's access token, without loading the rest of the session.
     */
    override fun getAccessToken(): AuthUserResult<AccessToken?> {
        return try {
            AuthUserResult.Success(
                simpleStore.retrieveObjectForClass("PROFILE_ACCESS_TOKEN", AccessToken::class.java)
            )
        } catch (e: SimpleStoreException) {
            AuthUserResult.Failure(e)
        }
    }

    /**
     * Replaces any previously stored active profile id.
     */
    override fun setActiveProfileId(profileId: ActiveProfileId): AuthUserResult<Unit> = try {
        simpleStore.storeObject("ACTIVE_PROFILE_ID", profileId)
        AuthUserResult.Success(Unit)
    } catch (e: SimpleStoreException) {
        AuthUserResult.Failure(e)
    }

    /**
     * Fields that are null in authenticationTokens get no entry in the map, so this call does not
     * write them.
     */
    override fun saveTokens(authenticationTokens: AuthenticationTokens): AuthUserResult<Unit> = try {
        simpleStore.storeObjects(authenticationTokens.toStoredTokens())
        AuthUserResult.Success(Unit)
    } catch (e: SimpleStoreException) {
        AuthUserResult.Failure(e)
    }
}
