/*
 * Hands the activity-scoped ratings prompt ViewModel to a highlight gate that runs once the
 * application is bootstrapped. Invoked with dependencies, it does nothing without a hosting
 * activity; otherwise it declares the ViewModel lazily against the activity's store, so fragments
 * in that activity share one instance.
 */
package app.sounds.ui

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy

import app.bootstrap.AppDependencies
import app.highlight.ShowHighlightModel
import app.messages.ShowRatingsPromptModel

import com.quarator.sounds.SoundsApplication

import ratings.RatingsPromptViewModel

class RatingsPromptViewModelBinder(
    private val fragment: Fragment,
    private val tabNavigation: TabNavigationFragment,
    private val bundle: Bundle?,
    private val showStartupPrompt: (ShowRatingsPromptModel) -> Unit,
    private val showHighlight: (ShowHighlightModel) -> Unit
) : (AppDependencies) -> Unit by { soundsContext ->
    val activity = fragment.activity
    if (activity != null) {
        // View model scoped to the hosting activity
        val ratingsPromptViewModel by ViewModelLazy(
            RatingsPromptViewModel::class,
            ActivityViewModelStoreProvider(activity),
            ViewModelFactoryProvider(soundsContext),
            ActivityCreationExtrasProvider(null, activity)
        )
        if (fragment.isAdded) {
            val viewModel = ratingsPromptViewModel
            // With no context, or an application that is not a SoundsApplication, the as? cast
            // yields null and the gate is never registered.
            val application = tabNavigation.context?.applicationContext as? SoundsApplication
            application?.whenBootstrapped(
                HighlightGateBinder(tabNavigation, tabNavigation, bundle, showStartupPrompt, showHighlight, viewModel)
            )
        }
    }
}
