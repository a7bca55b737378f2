/*
 * Supplies SignOutViewModel, built from the held dependencies, to a ViewModelProvider.
 */
package account.management.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import auth.signout.ProfileDependencies

internal class SignOutViewModelFactory(
    private val dependencies: ProfileDependencies
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returned for any requested class; the unchecked cast means a different type fails with
        // ClassCastException where the result is used.
        return SignOutViewModel(dependencies) as T
    }
}
