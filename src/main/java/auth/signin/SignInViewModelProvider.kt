/*
 * Keeps a shared callback and automotive flag, which are passed to the factory on each lookup.
 */
package auth.signin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import uk.co.quarator.authtoolkitnativeauthui.NativeSignInActivity

/**
 * Provides ViewModels for use here
 */
internal object SignInViewModelProvider {

    fun getViewModel(activity: NativeSignInActivity): ViewModel {
        // An existing view model for the activity is reused, so fields set later don't reach it.
        return ViewModelProvider(
            activity,
            NativeSignInViewModelFactory(
                signInCallback,
                isAutomotive
            )
        )[NativeSignInViewModel::class.java]
    }

    var signInCallback: SignInCallback? = null

    var isAutomotive: Boolean = false
}
