/*
 * Holds process-wide sign-in settings that createViewModel copies into a factory, so each value
 * must be set before a view model is first created for an activity.
 */
package signin

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import federated.FederatedCallback
import app.auth.http.PromptResponse

object SignInConfig {
    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var url: String
    var callback: FederatedCallback? = null
    var webViewClient: RedirectInterceptingClient? = null
    var autoSignInEnabled: Boolean = false
    var autoSignInOption: PromptResponse? = null
    var customTab: Boolean = true

    /**
     * An existing view model for the activity is returned as is, so later changes to these
     * settings do not reach it.
     */
    fun createViewModel(activity: AppCompatActivity):
        ViewModel =
        ViewModelProvider(activity,
            SignInViewModelFactory(
                customTab,
                callback,
                url,
                webViewClient,
                autoSignInEnabled,
                autoSignInOption
            )
        )[SignInViewModel::class.java]
}
