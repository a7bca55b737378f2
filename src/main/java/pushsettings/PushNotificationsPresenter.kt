/*
 * Drives the settings screen from view-model state and reports user actions. start() sets the
 * switch from the stored preference and saves and tracks every change. On each ON_START it shows
 * the OS-settings upsell when recommendations can't be shown, and the settings otherwise. The
 * upsell button and the home item send StopMessage and NavigateUpMessage through the handler.
 */
package pushsettings

import android.view.MenuItem
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import app.message.core.MessageHandler
import app.messages.NavigateUpMessage
import app.notifications.recommendations.StopMessage

class PushNotificationsPresenter(
        private val viewModel: PushNotificationsViewModel,
        private val view: PushNotificationsView,
        private val messageHandler: MessageHandler) : LifecycleObserver {

    fun start() {
        bindToggle()
    }

    fun onHomeSelected(item: MenuItem?): Boolean {
        // A null item or any other id returns false, which leaves the selection to other handlers.
        if (item?.itemId == android.R.id.home) {
            messageHandler.handleMessage(NavigateUpMessage)
            return true
        }

        return false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        showPushNotificationsPage()
    }

    private fun showPushNotificationsPage() {
        // trackPage sets the stats context that later click tracking needs.
        if (!viewModel.areNotificationsEnabled()) {
            view.showUpsell {
                messageHandler.handleMessage(StopMessage)
                // The message is sent before tracking, so the settings intent starts first.
                viewModel.trackOsSettingsDeeplink()
            }
            viewModel.trackPage(
                    Page(
                            PageType.PUSH_NOTIFICATIONS_UPSELL
                    )
            )
        } else {
            viewModel.trackPage(
                    Page(
                            PageType.PUSH_NOTIFICATIONS_SETTINGS
                    )
            )
            view.hideUpsell()
        }
    }

    private fun bindToggle() {
        view.setCheckedChangeListener { isPushPreferenceSwitchedOn ->
            viewModel.savePushPreference(isPushPreferenceSwitchedOn)
            // Toggles made before the first ON_START are saved but not tracked, because no stats
            // context exists yet.
            viewModel.trackToggle(isPushPreferenceSwitchedOn)
        }

        val onLaunchPushPreference = viewModel.isPushPreferenceOn()
        view.setChecked(onLaunchPushPreference)
    }

}
