/*
 * Builds a NativeSignInViewModel from the stored callback and flag and ignores modelClass, so the
 * unchecked cast relies on the provider asking for that class.
 */
package auth.signin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class NativeSignInViewModelFactory(
    private val signInCallback: SignInCallback?,
    private val isAutomotive: Boolean
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return NativeSignInViewModel(
            signInCallback,
            isAutomotive
        ) as T
    }
}
