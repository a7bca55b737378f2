/*
 * Builds SignInViewModel instances from the settings captured out of SignInConfig, and
 * ViewModelProvider calls it when no view model exists yet.
 */
package signin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import federated.FederatedCallback
import app.auth.http.PromptResponse

class SignInViewModelFactory(
    private val customTab: Boolean,
    private val callback: FederatedCallback?,
    private val url: String,
    private val webViewClient: RedirectInterceptingClient?,
    private val autoSignInEnabled: Boolean,
    private val autoSignInOption: PromptResponse?
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored and a SignInViewModel is always built, so this factory must only be
     * asked for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SignInViewModel(
            customTab,
            callback,
            url,
            webViewClient,
            autoSignInEnabled,
            autoSignInOption
        ) as T
}
