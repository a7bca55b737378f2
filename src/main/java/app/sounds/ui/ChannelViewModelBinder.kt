/*
 * Runs as a dependency-ready callback: gets the notifications stats view model for the fragment,
 * then schedules the player binder with that view model and every value this binder received. One
 * owner lazy feeds both the store and the extras producers, so both read the same owner.
 */
package app.sounds.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import app.bootstrap.AppDependencies
import com.quarator.sounds.SoundsApplication
import app.container4.NotificationsStatsViewModel
import app.highlight.HighlightGate
import app.highlight.ShowHighlightModel
import app.messages.ShowRatingsPromptModel
import ratings.RatingsPromptViewModel

class ChannelViewModelBinder(private val fragment: Fragment, private val tabFragment: TabNavigationFragment, private val savedState: Bundle?, private val showStartupPrompt: (ShowRatingsPromptModel) -> Unit, private val showHighlight: (ShowHighlightModel) -> Unit, private val highlightGate: HighlightGate, private val ratingsPromptViewModel: RatingsPromptViewModel) : (AppDependencies) -> Unit {
    override fun invoke(soundsContext: AppDependencies) {
        bindChannelViewModel(soundsContext)
    }

    private fun bindChannelViewModel(soundsContext: AppDependencies) {
        // NONE mode does no synchronization, so this lazy must be read from a single thread.
        val ownerLazy = lazy(
            LazyThreadSafetyMode.NONE,
            ChannelViewModelOwnerLambda(ChannelFragmentOwnerLambda(fragment))
        )
        val channelViewModel = fragment.createViewModelLazy(viewModelClass = NotificationsStatsViewModel::class, storeProducer = ChannelViewModelStoreLambda(ownerLazy),
            extrasProducer = ChannelCreationExtrasLambda(null, ownerLazy),
            factoryProducer = ChannelFactoryLambda(soundsContext)
        )
        // The view model is read, and the next binder queued, only while the fragment is added;
        // otherwise the chain stops here.
        if (fragment.isAdded) {
            val notificationsStatsViewModel = getViewModel(channelViewModel) as NotificationsStatsViewModel
            // If the tab fragment has no context or the application is not a SoundsApplication,
            // the as? cast yields null and the player binder is never scheduled.
            val soundsApp = tabFragment.context?.applicationContext as? SoundsApplication
            // tabFragment is passed as both the fragment and the tab fragment, so the next view
            // model is scoped to the tab fragment.
            soundsApp?.whenBootstrapped(PlayerViewModelBinder(tabFragment, tabFragment, savedState, showStartupPrompt, showHighlight, highlightGate, ratingsPromptViewModel, notificationsStatsViewModel))
        }
    }

    private fun getViewModel(lazy: Lazy<ViewModel>): ViewModel {
        return lazy.value
    }
}
