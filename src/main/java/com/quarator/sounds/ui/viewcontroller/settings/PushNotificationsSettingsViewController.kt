/*
 * Runs the push-notification settings screen. A toggle in the view saves the user's preference and
 * tracks it through the view model. Each time the lifecycle starts, the screen shows either an
 * upsell or the normal settings page, depending on whether notifications are enabled. Call setUp
 * before the screen is used: it attaches the toggle listener and, unless the screen is shown as a
 * dialog, sets up the toolbar. onStart runs only once this object is registered as a lifecycle
 * observer.
 */
package com.quarator.sounds.ui.viewcontroller.settings

import app.messages.NavigateUpMessage
import app.notifications.recommendations.StopMessage
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import pushsettings.PushNotificationsView
import pushsettings.PushNotificationsViewModel
import app.message.core.MessageHandler

class PushNotificationsSettingsViewController(
    private val viewModel: PushNotificationsViewModel,
    private val view: PushNotificationsView,
    private val messageHandler: MessageHandler,
    private val toolbarCallback: (Toolbar) -> Unit,
    private val isDialog: Boolean
) : LifecycleObserver {

    fun setUp() {
        // In dialog mode no toolbar is set up, so toolbarCallback is never called.
        if (!isDialog) {
            view.setupToolbar(toolbarCallback)
        }

        bindNotificationToggle()
    }

    fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item gives a null itemId, which never equals home, so the method returns false
        // and the caller handles the item.
        if (item?.itemId == android.R.id.home) {
            messageHandler.handleMessage(NavigateUpMessage)
            return true
        }
        return false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        trackAndShowUpsell()
    }

    private fun trackAndShowUpsell() {
        // This check repeats on every ON_START, so coming back with notifications now enabled
        // hides the upsell and tracks the settings page instead.
        if (!viewModel.areNotificationsEnabled()) {
            // On close, StopMessage is posted before the view model is told.
            view.showUpsell { messageHandler.handleMessage(StopMessage); viewModel.trackOsSettingsDeeplink() }
            viewModel.trackPage(Page(PageType.PUSH_NOTIFICATIONS_UPSELL))
        } else {
            viewModel.trackPage(Page(PageType.PUSH_NOTIFICATIONS_SETTINGS))
            view.hideUpsell()
        }
    }

    private fun bindNotificationToggle() {
        view.setCheckedChangeListener {
            // Saving and tracking both receive the same new checked value from the listener.
            viewModel.savePushPreference(it)
            viewModel.trackToggle(it)
        }
        // The listener is attached before the initial state is set, so any callback from
        // setChecked also reaches the view model.
        view.setChecked(viewModel.isPushPreferenceOn())
    }
}
