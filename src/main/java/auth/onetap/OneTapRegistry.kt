/*
 * Keeps a sign-in callback and auto sign-in settings in process-wide state for the view model of
 * an OneTapSignInActivity. Call the setters before createViewModel, which copies the current
 * values into the factory.
 */
package auth.onetap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth.http.PromptResponse
import uk.co.quarator.authtoolkit.onetap.OneTapSignInActivity

object OneTapRegistry {

    private var autoSignInEnabled: Boolean = false
    private var autoSignInOption: PromptResponse? = null
    private var callback: SignInCallback? = null

    fun setAutoSignInEnabled(enabled: Boolean) {
        autoSignInEnabled = enabled
    }

    fun setAutoSignInOption(option: PromptResponse?) {
        autoSignInOption = option
    }

    fun setCallback(callback: SignInCallback?) {
        this.callback = callback
    }

    /**
     * ViewModelProvider uses the factory only when the activity's store has no OneTapViewModel
     * yet, so after a configuration change the earlier instance keeps its original settings.
     */
    fun createViewModel(activity: OneTapSignInActivity): ViewModel =
        ViewModelProvider(
            activity,
            OneTapViewModelFactory(
                callback = callback,
                autoSignInEnabled = autoSignInEnabled,
                autoSignInOption = autoSignInOption
            )
        )[OneTapViewModel::class.java]
}
