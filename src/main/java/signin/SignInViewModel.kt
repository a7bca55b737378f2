/*
 * Turns the deep link returned after sign-in into a token exchange and posts the next step to
 * signInState. handleDeepLink must run first, because it stores the link that startSignIn later
 * uses to complete sign-in; startSignIn does nothing when no link is stored.
 */
package signin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import federated.FederatedCallback
import app.auth.http.PromptResponse
import uk.co.quarator.authtoolkit.domain.AuthResponse
import auth.DeepLinkUri

class SignInViewModel(
    val customTab: Boolean,
    val callback: FederatedCallback?,
    val url: String,
    val webViewClient: RedirectInterceptingClient?,
    private val autoSignInEnabled: Boolean,
    private val autoSignInOption: PromptResponse?
) : ViewModel() {
    /**
     * Set by handleDeepLink and dropped when its exchange fails, so startSignIn completes only a
     * sign-in whose tokens were stored.
     */
    private var deepLinkUri: DeepLinkUri? = null
    val signInState = MutableLiveData<PostSignInAction>()

    fun handleDeepLink(uri: DeepLinkUri?) {
        // A missing link, or one without a URI, fails at once and finishes.
        if (uri == null || uri.uri == null) {
            callback?.onTokenFailure()
            signInState.value = PostSignInAction.FINISH
        } else {
            deepLinkUri = uri
            // viewModelScope runs on the main thread, so signInState.value can be set directly.
            viewModelScope.launch {
                try {
                    val result = callback?.exchangeToken(AuthResponse(uri.token.toString(), uri.state))
                    // A null result (no callback), a false result, or auto sign-in being off all
                    // lead to FINISH; getOrThrow rethrows a failed exchange into the catch below.
                    if (result != null && result.getOrThrow() && autoSignInEnabled) {
                        // A null option, like any value other than NOT_NOW or NEVER, leads to the
                        // save prompt.
                        when (autoSignInOption) {
                            PromptResponse.NOT_NOW -> signInState.value = PostSignInAction.NEVER_SHOW_CREDENTIALS_PROMPT
                            PromptResponse.NEVER -> signInState.value = PostSignInAction.FINISH
                            else -> signInState.value = PostSignInAction.SAVE_CREDENTIALS_PROMPT
                        }
                    } else {
                        signInState.value = PostSignInAction.FINISH
                    }
                } catch (exception: Exception) {
                    deepLinkUri = null
                    callback?.onTokenFailure()
                    signInState.value = PostSignInAction.FINISH
                }
            }
        }
    }

    /**
     * The parameter shadows the constructor's autoSignInOption, so onAuthComplete receives the
     * caller's choice.
     */
    fun startSignIn(autoSignInOption: PromptResponse?) {
        deepLinkUri?.let { uri ->
        callback?.onAuthComplete(
            AuthResponse(uri.token.toString(), uri.state),
            autoSignInOption
        )
        }
    }
}
