/*
 * Shows the ratings prompt once app dependencies arrive. When invoked, it declares a
 * RatingsPromptViewModel held in the hosting activity's ViewModelStore, built by the dependencies'
 * viewFactory with the activity's default extras. If the fragment is still added, it opens a
 * RatingsPromptDialogFragment through tabNavigation's parent fragment manager at the model's
 * display point. With no activity, nothing happens.
 */
package app.sounds.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import app.bootstrap.AppDependencies
import app.messages.ShowRatingsPromptModel
import ratings.RatingsPromptViewModel
import app.ratings.prompt.RatingsPromptDialogFragment

class SoundsContextBinder(
    private val fragment: Fragment,
    private val tabNavigation: TabNavigationFragment,
    private val model: ShowRatingsPromptModel
) : (AppDependencies) -> Unit {

    override fun invoke(soundsContext: AppDependencies) {
        bindSoundsContext(soundsContext)
    }

    private fun bindSoundsContext(soundsContext: AppDependencies) {
        fragment.activity?.let {
            // View model scoped to the hosting activity's store
            val ratingsPromptViewModel by ViewModelLazy(
                RatingsPromptViewModel::class,
                ViewModelStoreProvider(it),
                SoundsContextProvider(soundsContext),
                ViewModelCreationExtrasProvider(
                    producer = null,
                    activity = it
                )
            )
            // The view model is a delegate, so it is only created when it is passed to showPrompt
            // here; a detached fragment creates neither the view model nor the dialog.
            if (fragment.isAdded) {
                RatingsPromptDialogFragment().showPrompt(
                    tabNavigation.parentFragmentManager,
                    ratingsPromptViewModel,
                    model.ratingsPromptDisplayPoint
                )
            }
        }
    }
}
