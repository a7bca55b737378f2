/*
 * Builds ProfilePickerViewModel from ProfileDependencies for ViewModelProvider. modelClass is
 * ignored, so the unchecked cast holds only when that view model is requested.
 */
package account.management.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import auth.signout.ProfileDependencies

class ProfilesViewModelFactory(
    private val dependencies: ProfileDependencies
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ProfilePickerViewModel(dependencies) as T
    }

}
