/*
 * Shows the ratings prompt for a ShowRatingsPromptModel once the application is bootstrapped,
 * building an activity-scoped RatingsPromptViewModel from the bootstrap context's view factory and
 * passing it, with the message's display point, to a new RatingsPromptDialogFragment.
 */
package com.quarator.sounds.ui.fragment

import app.sounds.ui.TabNavigationFragment
import androidx.lifecycle.ViewModelLazy
import com.quarator.sounds.SoundsApplication
import app.messages.ShowRatingsPromptModel
import com.quarator.sounds.ui.fragment.ratingsprompt.RatingsPromptDialogFragment
import ratings.RatingsPromptViewModel

internal class RatingsPromptMessageReceiver(
    private val fragment: TabNavigationFragment
): (ShowRatingsPromptModel) -> Unit {

    /**
     * With no context, or an application that is not a SoundsApplication, the message is dropped
     * without logging.
     */
    override fun invoke(msg: ShowRatingsPromptModel) {
        (fragment.context?.applicationContext as? SoundsApplication)?.whenBootstrapped {

            fragment.activity?.let { activity ->
                // Activity-scoped view model; `it` is the sounds context handed to whenBootstrapped
                val vm by ViewModelLazy<RatingsPromptViewModel>(
                    RatingsPromptViewModel::class,
                    { activity.viewModelStore },
                    { it.viewFactory })
                // The fragment may be detached when this runs, and parentFragmentManager throws
                // for a fragment that is not attached.
                if (fragment.isAdded) {
                    RatingsPromptDialogFragment().showPrompt(fragment.parentFragmentManager, vm, msg.ratingsPromptDisplayPoint)
                }
            }
        }
    }
}
