/*
 * Once the app dependencies are ready, gets the voice search view model scoped to the fragment's
 * host activity and passes it the query from the share message.
 */
package app.sounds.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import app.bootstrap.AppDependencies
import app.container4.VoiceSearchViewModel
import share.ShareMessage

class ActivityViewModelBinder(private val fragment: Fragment, private val shareMessage: ShareMessage) : (AppDependencies) -> Unit {
    override fun invoke(soundsContext: AppDependencies) {
        bindActivityViewModel(soundsContext)
    }

    private fun bindActivityViewModel(soundsContext: AppDependencies) {
        val activity = fragment.activity
        // A detached fragment has no activity, so nothing is bound.
        if (activity != null) {
            val activityViewModel = ViewModelLazy(viewModelClass = VoiceSearchViewModel::class, storeProducer = ActivityViewModelStoreLambda(activity),
                factoryProducer = ActivityFactoryLambda(soundsContext),
                extrasProducer = ActivityCreationExtrasLambda(null, activity)
            )
            // The lazy is read only while the fragment is added, because reading it creates or
            // fetches the view model.
            if (fragment.isAdded) (getViewModel(activityViewModel) as VoiceSearchViewModel).resolveQuery(shareMessage.query)
        }
    }

    private fun getViewModel(lazy: Lazy<ViewModel>): ViewModel {
        return lazy.value
    }
}
