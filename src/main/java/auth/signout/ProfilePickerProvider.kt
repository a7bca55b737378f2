/*
 * Keeps its own ProfileDependencies and uses it to get a SignOutViewModel for a fragment. The
 * dependencies must be set on this object before obtainViewModel is called.
 */
package auth.signout

import account.management.view.SignOutViewModel
import account.management.view.SignOutViewModelFactory
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ProfilePickerProvider {
    var dependencies: ProfileDependencies? = null
        /**
         * Exposed to Java as a static setDependenciesInternal method.
         */
        @JvmStatic
        @JvmName("setDependenciesInternal")
        set

    fun obtainViewModel(fragment: Fragment): ViewModel {
        // Throws IllegalStateException when dependencies is unset.
        val dependencies = dependencies ?: throw IllegalStateException("Not initialised")

        val factory = SignOutViewModelFactory(dependencies)
        // The view model is scoped to the fragment and reused across later calls.
        return ViewModelProvider(fragment, factory).get(SignOutViewModel::class.java)
    }
}
