package federated

import app.auth.http.PromptResponse
import uk.co.quarator.authtoolkit.domain.AuthResponse

/**
 * What the custom-tab and web sign-in screens report back to the sign-in flow: the response to
 * exchange for tokens, the completed sign-in with the auto sign-in choice, a cancel, or a failed
 * token exchange.
 */
interface FederatedCallback {
    suspend fun exchangeToken(authResponse: AuthResponse): Result<Boolean>
    fun onAuthComplete(authResponse: AuthResponse, autoSignInOptInChoice: PromptResponse?)
    fun onCancelled()
    fun onTokenFailure()
}
