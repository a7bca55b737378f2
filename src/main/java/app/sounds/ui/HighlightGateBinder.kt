/*
 * Once the app dependencies are ready, gets the highlight gate view model for the fragment, then
 * schedules the channel binder with that gate and the values passed in.
 */
package app.sounds.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import app.bootstrap.AppDependencies
import com.quarator.sounds.SoundsApplication
import app.highlight.HighlightGate
import app.highlight.ShowHighlightModel
import app.messages.ShowRatingsPromptModel
import ratings.RatingsPromptViewModel

class HighlightGateBinder(private val fragment: Fragment, private val tabFragment: TabNavigationFragment, private val savedState: Bundle?, private val showStartupPrompt: (ShowRatingsPromptModel) -> Unit, private val showHighlight: (ShowHighlightModel) -> Unit, private val ratingsPromptViewModel: RatingsPromptViewModel) : (AppDependencies) -> Unit {
    override fun invoke(soundsContext: AppDependencies) {
        bindSoundsContext(soundsContext)
    }

    private fun bindSoundsContext(soundsContext: AppDependencies) {
        // One unsynchronized owner lazy feeds both the store and the extras producers, so both
        // resolve the same owner.
        val ownerLazy = lazy(
            LazyThreadSafetyMode.NONE,
            PlayerOwnerProvider(
                PlayerFragmentProvider(
                    fragment
                )
            )
        )
        // Nothing is created yet; the returned lazy builds or fetches the gate only when it is
        // read.
        val soundsContextViewModel = fragment.createViewModelLazy(viewModelClass = HighlightGate::class, storeProducer = SoundsViewModelStoreLambda(ownerLazy),
            extrasProducer = SoundsCreationExtrasLambda(
                null,
                ownerLazy
            ),
            factoryProducer = PlayerFactoryProvider(soundsContext)
        )
        // The gate is read, and the chain continues, only while the fragment is added.
        if (fragment.isAdded) {
            val highlightGate = getViewModel(soundsContextViewModel) as HighlightGate
            // A missing context or an application that is not a SoundsApplication makes this null,
            // and the channel binder is then skipped.
            val soundsApp = tabFragment.context?.applicationContext as? SoundsApplication
            // tabFragment fills both the fragment and the tab fragment slots, so the channel view
            // model is scoped to the tab fragment.
            soundsApp?.whenBootstrapped(ChannelViewModelBinder(tabFragment, tabFragment, savedState, showStartupPrompt, showHighlight, highlightGate, ratingsPromptViewModel))
        }
    }

    private fun getViewModel(lazy: Lazy<ViewModel>): ViewModel {
        return lazy.value
    }
}
