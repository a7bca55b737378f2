/*
 * Builds CreateProfileViewModel from a shared ProfileDependencies for ViewModelProvider.
 * modelClass is ignored, so the unchecked cast holds only when CreateProfileViewModel is
 * requested.
 */
package account.management.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import auth.signout.ProfileDependencies

class CreateProfileViewModelFactory(
    private val dependencies: ProfileDependencies
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return CreateProfileViewModel(dependencies) as T
    }
}
