/*
 * Once the app dependencies are ready, gets the notification permission view model for the
 * fragment, hands it to the tab fragment with permission callbacks, and installs an entry
 * coordinator as the tab change listener. The coordinator combines the view models received from
 * earlier binders, the tab fragment's message handler, a message built from the activity intent,
 * and the saved configuration-change flag.
 */
package app.sounds.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import app.bootstrap.AppDependencies
import app.container4.NotificationsStatsViewModel
import app.containerpage.AppEntryCoordinator
import app.highlight.HighlightGate
import app.highlight.ShowHighlightModel
import app.messages.ShowRatingsPromptModel
import app.notification.permission.NotificationPermissionViewModel
import ratings.RatingsPromptViewModel

class PlayerViewModelBinder(private val fragment: Fragment, private val tabFragment: TabNavigationFragment, private val savedState: Bundle?, private val showStartupPrompt: (ShowRatingsPromptModel) -> Unit, private val showHighlight: (ShowHighlightModel) -> Unit, private val highlightGate: HighlightGate, private val ratingsPromptViewModel: RatingsPromptViewModel, private val notificationsStatsViewModel: NotificationsStatsViewModel) : (AppDependencies) -> Unit {
    override fun invoke(soundsContext: AppDependencies) {
        bindPlayerViewModel(soundsContext)
    }

    private fun bindPlayerViewModel(soundsContext: AppDependencies) {
        // The store and extras producers share this unsynchronized owner lazy, so they resolve the
        // same owner, which must be read from a single thread.
        val ownerLazy = lazy(
            LazyThreadSafetyMode.NONE,
            PlayerViewModelOwnerLambda(PlayerFragmentOwnerLambda(fragment))
        )
        val playerViewModel = fragment.createViewModelLazy(viewModelClass = NotificationPermissionViewModel::class, storeProducer = PlayerViewModelStoreLambda(ownerLazy),
            extrasProducer = PlayerCreationExtrasLambda(null, ownerLazy),
            factoryProducer = PlayerFactoryLambda(soundsContext)
        )
        // All wiring happens only while the fragment is added; otherwise no listener is installed.
        if (fragment.isAdded) {
            val notificationsPermissionViewModel = getViewModel(playerViewModel) as NotificationPermissionViewModel
            tabFragment.setNotificationViewModel(notificationsPermissionViewModel)
            // Without a context the three callbacks stay unassigned, but the coordinator is still
            // installed below.
            tabFragment.context?.let {
                notificationsPermissionViewModel.areSystemNotificationsEnabled = NotificationsEnabledCheck(it)
                notificationsPermissionViewModel.hasSeenAndDeniedBefore = ShouldShowPermissionRationale(tabFragment)
                notificationsPermissionViewModel.onFinished = PermissionRequestAction(tabFragment)
            }
            // A null bundle or a missing key both count as not changing configurations; for
            // example, a first launch with savedState null gives false.
            val isChangingConfigurations = savedState?.getBoolean("TabNavigationFragment_IS_CHANGING_CONFIGURATIONS", false) ?: false
            val messageHandler = tabFragment.messageHandler
            // This is null when the tab fragment has no activity, and it is passed to
            // buildIntentMessage unchanged.
            val intent = tabFragment.activity?.intent
            tabFragment.setTabChangeListener(
                AppEntryCoordinator(
                    messageHandler,
                    showHighlight,
                    showStartupPrompt,
                    highlightGate,
                    ratingsPromptViewModel,
                    notificationsPermissionViewModel,
                    notificationsStatsViewModel,
                    tabFragment.buildIntentMessage(intent),
                    isChangingConfigurations
                )
            )
        }
    }

    private fun getViewModel(lazy: Lazy<ViewModel>): ViewModel {
        return lazy.value
    }
}
