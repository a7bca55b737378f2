/*
 * Persists authentication tokens in a SimpleStore and reads them back, wrapping each outcome in an
 * AuthUserResult. Writes go through toStoreMap, which keys every entry with a fixed string. Reads
 * use the same keys together with the class to retrieve. A SimpleStoreException is caught and
 * turned into a Failure rather than rethrown. loadAuthUser assembles several stored entries into
 * one session object.
 */
package auth.storage

import analytics.AnalyticsPseudonym
import auth.user.AuthUserResult
import auth.user.AuthUserStore
import identity2.AccountSection
import app.auth.session.AuthUser
import app.auth.session.DefaultAuthSession
import app.auth.session.StorageException
import app.signin.AuthenticationTokens
import app.signin.RefreshTimestamp
import app.token.AccessToken
import app.token.IdToken
import app.token.RefreshToken
import profile.storage.AccessTokenSource
import profile.storage.RefreshTokenProvider
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStoreException
import uk.co.quarator.iDAuth.v5.usercore.UserCore

class SimpleStoreAuthStorage(private val store: SimpleStore) : AuthTokensStorage, RefreshTokenProvider, AccessTokenSource, AuthUserStore {
    override fun saveTokens(authenticationTokens: AuthenticationTokens): AuthUserResult<Unit> {
        return try {
            val tokenMap = authenticationTokens.toStoreMap()
            // All entries go to the store in a single storeObjects call. A SimpleStoreException
            // from it becomes a Failure carrying that exception.
            store.storeObjects(tokenMap)
            AuthUserResult.Success<Unit>(Unit)
        } catch (e: SimpleStoreException) {
            AuthUserResult.Failure(e)
        }
    }

    override fun getAccessToken(): AuthUserResult<AccessToken> {
        return try {
            val accessToken = store.retrieveObjectForClass("ACCESS_TOKEN", AccessToken::class.java)
            AuthUserResult.Success<AccessToken>(accessToken)
        } catch (e: SimpleStoreException) {
            AuthUserResult.Failure(e)
        }
    }

    override val refreshToken: AuthUserResult<RefreshToken?>
        get() = try {
            // Reads the key that toStoreMap writes for the refresh token.
            val refreshToken = store.retrieveObjectForClass("REFRESH_TOKEN", RefreshToken::class.java)
            AuthUserResult.Success<RefreshToken>(refreshToken)
        } catch (e: SimpleStoreException) {
            AuthUserResult.Failure(e)
        }

    /**
     * Having no stored access token means no signed-in user, so the result is Success(null) rather
     * than a Failure.
     */
    override fun loadAuthUser(): AuthUserResult<AuthUser?> {
        return try {
            val accessToken = store.retrieveObjectForClass("ACCESS_TOKEN", AccessToken::class.java)
                ?: return AuthUserResult.Success<AuthUser?>(null)
            // These entries may be absent and are passed on as they are. The refresh timestamp is
            // unwrapped to its timestamp field, or null when it is missing.
            val userCore = store.retrieveObjectForClass("USER_CORE", UserCore::class.java)
            val analyticsPseudonym = store.retrieveObjectForClass("COMSCORE_HASHED_USER_ID", AnalyticsPseudonym::class.java)
            val idToken = store.retrieveObjectForClass("ID_TOKEN", IdToken::class.java)
            val refreshTimestamp = store.retrieveObjectForClass("TOKEN_REFRESH_TIMESTAMP", RefreshTimestamp::class.java)
            // The account section is always ACCOUNT, whatever was stored.
            val session = DefaultAuthSession(
                accessToken,
                userCore,
                analyticsPseudonym,
                idToken,
                refreshTimestamp?.timestamp,
                AccountSection.ACCOUNT
            )
            AuthUserResult.Success<AuthUser?>(session)
        } catch (e: SimpleStoreException) {
            // Only this method wraps the store exception in StorageException. saveTokens and the
            // token getters return the raw SimpleStoreException instead.
            AuthUserResult.Failure(StorageException(cause = e))
        }
    }
}

// Optional entries are only stored when present.
private fun AuthenticationTokens.toStoreMap(): Map<String, Any> {
    // The access token, refresh token and timestamp are always put. For example, tokens with no
    // idToken, userCore or pseudonym produce a map of three entries.
    return buildMap {
        put("ACCESS_TOKEN", accessToken)
        put("REFRESH_TOKEN", refreshToken)
        put("TOKEN_REFRESH_TIMESTAMP", refreshTimestamp)
        idToken?.let { put("ID_TOKEN", it) }
        userCore?.let { put("USER_CORE", it) }
        // Stored as AnalyticsPseudonym so loadAuthUser can retrieve it with that class.
        analyticsPseudonym?.let { put("COMSCORE_HASHED_USER_ID", AnalyticsPseudonym(it.value)) }
    }
}
