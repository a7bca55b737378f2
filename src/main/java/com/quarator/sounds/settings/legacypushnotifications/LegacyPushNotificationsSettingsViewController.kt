/*
 * Acts as a lifecycle observer for a push-notification settings screen: on each start it checks
 * whether notifications are enabled, then shows or hides an upsell and tracks the matching page.
 * setUp installs the toolbar unless embedded, then binds the toggle to the view model's stored
 * preference. The home menu item triggers navigation up.
 */
package com.quarator.sounds.settings.legacypushnotifications

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import app.message.core.MessageHandler
import app.messages.NavigateUpMessage
import app.notifications.recommendations.StopMessage
import pushsettings.PushNotificationsView
import pushsettings.PushNotificationsViewModel

class LegacyPushNotificationsSettingsViewController(private val viewModel: PushNotificationsViewModel, private val view: PushNotificationsView, private val messageHandler: MessageHandler, private val toolbarCallback: (Toolbar) -> Unit, private val isEmbedded: Boolean) : LifecycleObserver {

    /**
     * Runs on every ON_START, so a change in notification permission made while the screen was
     * stopped is picked up when it returns.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        showPushNotificationsPage()
    }

    private fun showPushNotificationsPage() {
        if (!viewModel.areNotificationsEnabled()) {
            // The upsell's action handles StopMessage before tracking the OS-settings deeplink.
            view.showUpsell {
                messageHandler.handle(StopMessage)
                viewModel.trackOsSettingsDeeplink()
            }
            viewModel.trackPage(Page(PageType.PUSH_NOTIFICATIONS_UPSELL))
        } else {
            viewModel.trackPage(Page(PageType.PUSH_NOTIFICATIONS_SETTINGS))
            view.hideUpsell()
        }
    }

    fun setUp() {
        if (!isEmbedded) view.setupToolbar(toolbarCallback)
        bindViewState()
    }

    private fun bindViewState() {
        view.setCheckedChangeListener { checked ->
            viewModel.savePushPreference(checked)
            viewModel.trackToggle(checked)
        }
        view.setChecked(viewModel.isPushPreferenceOn())
    }

    fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item yields null itemId, which never equals the home id, so null returns false.
        return if (item?.itemId == android.R.id.home) {
            messageHandler.handle(NavigateUpMessage)
            true
        } else false
    }

}
