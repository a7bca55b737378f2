/*
 * Builds an OneTapViewModel from the callback and auto sign-in settings captured at construction,
 * so ViewModelProvider can create a view model that needs constructor arguments.
 */
package auth.onetap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.auth.http.PromptResponse

class OneTapViewModelFactory(
    private val callback: SignInCallback?,
    private val autoSignInEnabled: Boolean,
    private val autoSignInOption: PromptResponse?,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        OneTapViewModel(
            callback = callback,
            autoSignInEnabled = autoSignInEnabled,
            autoSignInOption = autoSignInOption
        ) as T
}
