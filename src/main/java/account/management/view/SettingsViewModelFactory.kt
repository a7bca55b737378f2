/*
 * Returns a SettingsViewModel built from the held dependencies whatever class is requested. The
 * unchecked cast throws at the caller if T is another type.
 */
package account.management.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import auth.signout.ProfileDependencies

class SettingsViewModelFactory(private val dependencies: ProfileDependencies) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SettingsViewModel(
            dependencies = dependencies,
        ) as T
    }
}
