/*
 * Connects a settings view to its view model and sends user actions out as messages through a
 * MessageHandler. The init block registers the link, share-statistics and autoplay listeners,
 * seeds the switches and section visibility, and records a page view. Each link opens a URL from
 * the view model's config, signs out, or goes to a dispatch helper that picks one of two messages.
 * As a LifecycleObserver it follows autoplay state between ON_START and ON_STOP. The host calls
 * onMenuItemSelected and onCleared directly.
 */
package com.quarator.sounds.ui.viewcontroller

import messages.ShowLicensesMessage
import app.messages.LicencesMessage
import app.messages.NavigateUpMessage
import app.messages.OpenUrlMessage
import app.messages.ShowToastMessage

import android.view.MenuItem

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import settings.ShowDarkModeSettingsMessage
import app.settings.messages.DarkModeMessage
import settings.ShowDebugMessage
import app.settings.messages.DebugMessage
import settings.CompactScreenMessage
import app.settings.messages.DownloadsSettingsMessage
import settings.ShowPushNotificationsSettingsMessage
import app.settings.messages.LegacyPushMessage

import com.quarator.sounds.R
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType

import com.quarator.sounds.util.Failure

import com.quarator.sounds.ui.viewmodel.SettingsViewModel

import app.settings.SettingsLink
import app.settings.SettingsView

import app.message.core.MessageHandler

/**
 * isRegular is passed to every dispatch helper as isEnabled, where true selects the first message
 * of each pair. isDebuggable only chooses between showing and hiding the debug section.
 */
class SettingsViewController(private val viewModel: SettingsViewModel,
                             private val view: SettingsView,
                             private val isRegular: Boolean,
                             private val messageHandler: MessageHandler,
                             private val isDebuggable: Boolean): LifecycleObserver {

    init {
        view.setLinkClickListener { settingsLink ->
            when(settingsLink) {
                // The config is fetched on every click rather than cached, so each URL comes from
                // whatever the view model returns at that moment.
                SettingsLink.FAQ -> openUrl(viewModel.getSettingsConfig().faqUrl)
                SettingsLink.TERMS_AND_CONDITIONS -> openUrl(viewModel.getSettingsConfig().termsUrl)
                SettingsLink.PRIVACY -> openUrl(viewModel.getSettingsConfig().privacyUrl)
                SettingsLink.PRIVACY_NOTICE -> openUrl(viewModel.getSettingsConfig().privacyNoticeUrl)
                SettingsLink.LICENSES -> dispatchLicenses(isRegular)
                SettingsLink.DOWNLOADS -> dispatchDownloads(isRegular)
                SettingsLink.DARK_MODE -> dispatchDarkMode(isRegular)
                SettingsLink.ACCOUNT_SECTION -> {
                    // A Failure result shows an error toast, and any other result is ignored here.
                    viewModel.signOut {
                        if(it is Failure) messageHandler.handleMessage(
                            ShowToastMessage(R.string.sign_out_error_message))
                    }
                    // The click is tracked right after signOut is called, without depending on the
                    // result passed to its callback.
                    viewModel.trackClick(Click.SIGN_OUT)
                }
                SettingsLink.PUSH_NOTIFICATIONS -> dispatchPushNotifications(isRegular)
                SettingsLink.DEBUG -> dispatchDebug(isRegular)
            }
        }

        // Seeded before the listener below is set, so this initial value does not reach
        // setShareStatsEnabled through it; the autoplay switch follows the same order.
        view.shareStatisticsSwitch.isChecked = viewModel.isShareStatsEnabled()
        view.setShareStatisticsListener { isChecked ->
            viewModel.setShareStatsEnabled(isChecked)
        }

        view.autoplaySwitch.isChecked = viewModel.isAutoplayEnabled()
        view.setAutoplayListener { isChecked ->
            viewModel.setAutoplayEnabled(isChecked)
        }
        view.setDownloadSectionVisible(viewModel.isDownloadAvailable())
        view.setVersionNumber(viewModel.version)

        // isDebuggable is fixed at construction, so later calls to this public method give the
        // same visibility.
        updateDebugVisibility()

        // The page view is tracked once per controller, at construction, not on each ON_START.
        viewModel.trackPageView(Page(PageType.SETTINGS))
    }

    /**
     * Kept as one instance so onStop removes the exact reference onStart added. The Boolean is
     * ignored and the autoplay state is re-read instead.
     */
    private val settingsChangedListener = { _: Boolean -> view.autoplaySwitch.isChecked = viewModel.isAutoplayEnabled() }

    private fun openUrl(url: String) {
        messageHandler.handleMessage(OpenUrlMessage(url))
    }

    private fun dispatchDarkMode(isEnabled: Boolean) {
        // For example, true sends DarkModeMessage and false sends ShowDarkModeSettingsMessage. The
        // other helpers follow the same true/false pattern.
        messageHandler.handleMessage(if(isEnabled) { DarkModeMessage } else { ShowDarkModeSettingsMessage })
    }

    private fun dispatchDebug(isEnabled: Boolean) {
        messageHandler.handleMessage(if(isEnabled) { DebugMessage } else { ShowDebugMessage })
    }

    private fun dispatchDownloads(isEnabled: Boolean) {
        // Unlike the other branches, CompactScreenMessage is created as a new instance on each
        // call.
        messageHandler.handleMessage(if(isEnabled) { DownloadsSettingsMessage } else { CompactScreenMessage() })
    }

    private fun dispatchLicenses(isEnabled: Boolean) {
        messageHandler.handleMessage(if(isEnabled) { LicencesMessage } else { ShowLicensesMessage })
    }

    private fun dispatchPushNotifications(isEnabled: Boolean) {
        messageHandler.handleMessage(if(isEnabled) { LegacyPushMessage } else { ShowPushNotificationsSettingsMessage })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        viewModel.startAutoplayListening()
        // Registered only between ON_START and ON_STOP, so the autoplay switch is not refreshed
        // while stopped.
        viewModel.autoplayState.addListener(settingsChangedListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        viewModel.stopAutoplayListening()
        // Each stop undoes what the matching start added, so repeated start/stop cycles do not
        // stack listeners.
        viewModel.autoplayState.removeListener(settingsChangedListener)
    }

    fun updateDebugVisibility() {
        if(isDebuggable) {
            view.showDebugSection()
        }
        else {
            view.hideDebugSection()
        }
    }

    fun onMenuItemSelected(item: MenuItem?): Boolean {
        // A null item is reported as unhandled.
        item ?: return false

        // Only the home (up) id is handled and turned into a NavigateUpMessage. Any other id
        // returns false so the caller can handle it.
        return if (item.itemId == android.R.id.home) {
            messageHandler.handleMessage(NavigateUpMessage)
            true
        } else {
            false
        }
    }

    fun onCleared() {
        // It has no lifecycle annotation, so it runs only when called directly, and each call
        // records one settings-view event.
        viewModel.trackSettingsView()
    }
}
