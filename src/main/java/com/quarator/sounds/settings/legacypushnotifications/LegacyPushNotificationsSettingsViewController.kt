package com.quarator.sounds.settings.legacypushnotifications

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import app.message.core.MessageHandler
import lf.NavigateUpMessage
import wd.PushNotificationsSettingsView
import wd.PushNotificationsSettingsViewModel
import xd.UpsellAcceptedEvent

class LegacyPushNotificationsSettingsViewController(private val viewModel: PushNotificationsSettingsViewModel, private val view: PushNotificationsSettingsView, private val messageHandler: MessageHandler, private val toolbarCallback: (Toolbar) -> Unit, private val isEmbedded: Boolean) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Runs on every ON_START, so the page is tracked again each time the screen restarts.
        showPushNotificationsPage()
    }

    private fun showPushNotificationsPage() {
        // When push is not allowed, settings stay hidden and only the upsell listener is wired.
        if (!viewModel.isPushNotificationsAllowed()) {
            view.setOnUpsellAcceptedListener {
                messageHandler.handle(UpsellAcceptedEvent)
                viewModel.onUpsellFlowCompleted()
            }
            viewModel.trackPage(Page(PageType.PUSH_NOTIFICATIONS_UPSELL))
        } else {
            viewModel.trackPage(Page(PageType.PUSH_NOTIFICATIONS_SETTINGS))
            view.showSettings()
        }
    }

    fun setUp() {
        // When embedded, the toolbar callback is never applied.
        if (!isEmbedded) view.setToolbar(toolbarCallback)
        bindViewState()
    }

    private fun bindViewState() {
        view.setOnToggleChangedListener { checked ->
            viewModel.setPushEnabled(checked)
            viewModel.saveToggleState(checked)
        }
        view.setToggleChecked(viewModel.isPushNotificationsEnabled())
    }

    fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item returns false, so the menu event is not consumed.
        return if (item?.itemId == android.R.id.home) {
            messageHandler.handle(NavigateUpMessage)
            true
        } else false
    }

}
