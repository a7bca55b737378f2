/*
 * Keeps dependencies that are injected once and uses them to build a fragment-scoped
 * SettingsViewModel through SettingsViewModelFactory.
 */
package auth.signout

import account.management.view.SettingsViewModel
import account.management.view.SettingsViewModelFactory
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object SignOutViewModelProvider {

    private var dependencies: ProfileDependencies? = null

    @JvmStatic
    fun setDependenciesInternal(dependencies: ProfileDependencies) {
        this.dependencies = dependencies
    }

    fun getSignOutViewModel(fragment: Fragment): ViewModel {
        // setDependenciesInternal must run before this, or the call throws IllegalStateException.
        val dependencies = dependencies ?: throw IllegalStateException("Not initialised")
        return ViewModelProvider(fragment, SettingsViewModelFactory(dependencies))[SettingsViewModel::class.java]
    }
}
