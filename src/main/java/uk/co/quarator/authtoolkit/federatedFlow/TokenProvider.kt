/*
 * Defines the token steps of the federated sign-in flow: getting an auth code, authorising with a
 * username and password, exchanging an auth response and code verifier for tokens, and refreshing.
 * Exchange comes in both a callback form and a suspend form that returns a Result.
 */
package uk.co.quarator.authtoolkit.federatedFlow

import app.token.AccessToken
import app.token.RefreshToken
import uk.co.quarator.authtoolkit.domain.AuthResponse
import auth.signout.ActiveProfileId
import auth.storage.AuthTokensStorage

interface TokenProvider {
    fun requestAuthCode(clientId: String, redirectUri: String, onSuccess: (String) -> Unit, onFailure: () -> Unit)

    suspend fun authorise(
        username: String,
        password: String,
        url: String
    ): Result<String>

    fun exchange(authResponse: AuthResponse, codeVerifier: String, scope: String, onSuccess: () -> Unit, onFailure: () -> Unit)

    suspend fun exchange(authResponse: AuthResponse, codeVerifier: String, scope: String): Result<Boolean>

    /**
     * Refresh reports failure with an error code and description, and it receives the token
     * storage and an optional active profile id along with the tokens.
     */
    fun refresh(
        authenticationTokensStorage: AuthTokensStorage,
        refreshToken: RefreshToken,
        accessToken: AccessToken?,
        onSuccess: () -> Unit,
        onFailure: (errorCode: Int, errorDescription: String) -> Unit,
        activeProfileId: ActiveProfileId?,
        scope: String
    )
}
