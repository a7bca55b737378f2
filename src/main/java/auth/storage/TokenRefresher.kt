/*
 * Contract for refreshing tokens. It returns nothing, so results must be reported through other
 * channels.
 */
package auth.storage

import app.token.RefreshToken
import uk.co.quarator.iDAuth.v5.simplestore.SimpleStore

interface TokenRefresher {
    fun refreshTokens(
        authenticationTokensStorage: AuthTokensStorage,
        refreshToken: RefreshToken,
        simpleStore: SimpleStore
    )
}
