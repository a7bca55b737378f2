/*
 * Keeps its own ProfileDependencies, separate from the other providers, and uses it to get a
 * CreateProfileViewModel for a fragment. Setting the dependencies on another provider does not set
 * them here.
 */
package auth.signout

import account.management.view.CreateProfileViewModel
import account.management.view.CreateProfileViewModelFactory
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ProfileManagerProvider {
    var dependencies: ProfileDependencies? = null
        /**
         * Java callers see the setter as a static setDependenciesInternal method.
         */
        @JvmStatic
        @JvmName("setDependenciesInternal")
        set

    fun obtainViewModel(fragment: Fragment): ViewModel {
        // Throws IllegalStateException when dependencies is still null.
        val dependencies = dependencies ?: throw IllegalStateException("Not initialised")

        val factory = CreateProfileViewModelFactory(dependencies)
        // Later calls for the same fragment return the same instance.
        return ViewModelProvider(fragment, factory).get(CreateProfileViewModel::class.java)
    }
}
