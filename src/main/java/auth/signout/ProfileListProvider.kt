/*
 * Keeps one process-wide ProfileDependencies and uses it to get a ProfilePickerViewModel for a
 * fragment. The dependencies must be set before obtainViewModel is called.
 */
package auth.signout

import account.management.view.ProfilePickerViewModel
import account.management.view.ProfilesViewModelFactory
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ProfileListProvider {

    var dependencies: ProfileDependencies? = null
        /**
         * Java callers see the setter as a static method named setDependenciesInternal.
         */
        @JvmStatic
        @JvmName("setDependenciesInternal")
        set

    fun obtainViewModel(fragment: Fragment): ViewModel {
        // Reads the property once into a non-null local, or throws IllegalStateException if it is
        // unset.
        val dependencies = dependencies ?: throw IllegalStateException("Not initialised")

        val factory = ProfilesViewModelFactory(dependencies)
        // The view model is scoped to the fragment, so the factory only runs on first creation.
        return ViewModelProvider(fragment, factory).get(ProfilePickerViewModel::class.java)
    }
}
