/*
 * Builds the settings screen and routes its actions. The constructor fills the view's switches,
 * version, account name, avatar and section visibility, turns each link click into a
 * message-handler message or a view-model call, and sends one page view. In every dispatch helper,
 * showAdvancedOptions chooses which of two messages is sent. While the lifecycle is started,
 * preferenceListener is attached to the autoplay event, and the view model's add/remove autoplay
 * listener calls run in the opposite order. All setup runs in init, so the view and view model
 * must be usable when the controller is constructed.
 */
package com.quarator.sounds.settings

import android.view.MenuItem
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import app.message.core.MessageHandler
import messages.ShowLicensesMessage
import app.messages.NavigateUpMessage
import app.messages.OpenUrlMessage
import app.messages.LicencesMessage
import settings.ShowNotificationsSettingsMessage
import app.settings.messages.NotificationsMessage
import settings.ShowDarkModeSettingsMessage
import app.settings.messages.DarkModeMessage
import settings.ShowDebugMessage
import app.settings.messages.DebugMessage
import settings.CompactScreenMessage
import app.settings.messages.DownloadsSettingsMessage
import settings.ShowPushNotificationsSettingsMessage
import app.settings.messages.LegacyPushMessage
import app.settings.SettingsLink
import app.settings.SettingsView
import app.settings.SettingsViewModel

/**
 * lifecycleOwner is not stored; it is used only to scope the LiveData observers in init. The
 * constructor does not add this controller as a lifecycle observer, so onStart and onStop run only
 * after it is registered elsewhere.
 */
class SettingsViewController(
    private val viewModel: SettingsViewModel,
    private val view: SettingsView,
    private val showAdvancedOptions: Boolean,
    private val messageHandler: MessageHandler,
    private val isTablet: Boolean,
    lifecycleOwner: LifecycleOwner
) : LifecycleObserver {

    // Re-syncs the autoplay switch whenever the autoplay setting changes
    private val preferenceListener = {
        it: Boolean -> view.autoplaySwitch.isChecked = viewModel.isAutoplayEnabled()
    }

    init {
        // Each link triggers exactly one action. The URL links read getSettingsConfig() at click
        // time, so they follow config changes made after construction.
        view.setLinkClickListener { link ->
            when (link) {
                SettingsLink.FAQ -> dispatchUrl(viewModel.getSettingsConfig().faqUrl)
                SettingsLink.TERMS_AND_CONDITIONS -> dispatchUrl(viewModel.getSettingsConfig().termsUrl)
                SettingsLink.PRIVACY -> dispatchUrl(viewModel.getSettingsConfig().privacyUrl)
                SettingsLink.PRIVACY_NOTICE -> dispatchUrl(viewModel.getSettingsConfig().privacyNoticeUrl)
                // The same showAdvancedOptions flag is passed to every helper. For example, true
                // sends LicencesMessage and false sends ShowLicensesMessage.
                SettingsLink.LICENSES -> dispatchLicensesChange(showAdvancedOptions)
                SettingsLink.DOWNLOADS -> dispatchDownloadsChange(showAdvancedOptions)
                SettingsLink.DARK_MODE -> dispatchDarkModeChange(showAdvancedOptions)
                // The session is refreshed before the click is tracked.
                SettingsLink.ACCOUNT_SECTION -> {
                    viewModel.refreshSession()
                    viewModel.sendClick(Click.ACCOUNT_MANAGEMENT)
                }
                SettingsLink.PUSH_NOTIFICATIONS -> {
                    // The new-notifications flag chooses the helper pair. For example, with the
                    // flag off and showAdvancedOptions true, LegacyPushMessage is sent; with the
                    // flag on, NotificationsMessage is sent instead.
                    if (!viewModel.isNewNotificationsSettingsEnabled()) {
                        dispatchPushNotificationsChange(showAdvancedOptions)
                    } else {
                        dispatchAnalyticsChange(showAdvancedOptions)
                    }
                }
                SettingsLink.DEBUG -> dispatchDebugChange(showAdvancedOptions)
            }
        }

        // Switch states are set once here. After that, only the autoplay switch is re-synced,
        // through preferenceListener while the owner is started.
        view.shareStatisticsSwitch.isChecked = viewModel.isShareStatsEnabled()
        // User toggles are written straight to the view model; the controller keeps no copy of
        // either setting.
        view.setShareStatisticsListener { viewModel.setShareStatsEnabled(it) }
        view.autoplaySwitch.isChecked = viewModel.isAutoplayEnabled()
        view.setAutoplayListener { viewModel.setAutoplayEnabled(it) }
        view.setVersionNumber(viewModel.getVersionName())

        // Both observers are bound to lifecycleOwner, so name and avatar updates stop when it is
        // destroyed.
        viewModel.getAccountNameLiveData().observe(lifecycleOwner, Observer { email ->
            view.setAccountName(email)
        })

        viewModel.getAvatarLiveData().observe(lifecycleOwner, Observer { drawable ->
            view.setAccountImage(drawable)
        })

        // Download section visibility is evaluated only once, at construction.
        view.setDownloadSectionVisible(viewModel.isDownloadAvailable())

        // Runs in init, so the debug section matches isTablet before the first frame.
        updateLayout()

        // This page view is sent once per controller; later page views come only from
        // reloadSettings.
        viewModel.sendPageView(Page(PageType.SETTINGS))
    }

    /**
     * removeAutoplayListener is called before preferenceListener is added. Together with onStop,
     * this swaps which listener is active while the screen is started.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        viewModel.removeAutoplayListener()
        viewModel.getAutoplayEvent().addListener(this.preferenceListener)
    }

    /**
     * This reverses onStart, so after a stop preferenceListener no longer updates the switch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        viewModel.addAutoplayListener()
        viewModel.getAutoplayEvent().removeListener(this.preferenceListener)
    }

    /**
     * isTablet is fixed at construction, so repeated calls always pick the same branch.
     */
    fun updateLayout() {
        if (this.isTablet) {
            view.showDebugSection()
        } else {
            view.hideDebugSection()
        }
    }

    fun handleHomeItem(item: MenuItem?): Boolean {
        // A null item or any other id returns false, leaving the menu item for the caller to
        // handle.
        if (item != null && item.itemId == android.R.id.home) {
            messageHandler.handleMessage(NavigateUpMessage)
            return true
        }
        return false
    }

    private fun dispatchLicensesChange(enabled: Boolean) {
        val message = when (enabled) {
            true -> LicencesMessage
            false -> ShowLicensesMessage
        }

        messageHandler.handleMessage(message)
    }

    private fun dispatchPushNotificationsChange(enabled: Boolean) {
        val message = when (enabled) {
            true -> LegacyPushMessage
            false -> ShowPushNotificationsSettingsMessage
        }
        messageHandler.handleMessage(message)
    }

    private fun dispatchUrl(url: String) {
        messageHandler.handleMessage(OpenUrlMessage(url))
    }

    private fun dispatchDarkModeChange(enable: Boolean) {
        val message = when (enable) {
            true -> DarkModeMessage
            false -> ShowDarkModeSettingsMessage
        }
        messageHandler.handleMessage(message)
    }

    private fun dispatchDebugChange(enable: Boolean) {
        val message = when(enable) {
            true -> DebugMessage
            false -> ShowDebugMessage
        }
        messageHandler.handleMessage(message)
    }

    /**
     * CompactScreenMessage is constructed on each call, while DownloadsSettingsMessage is referenced as an object.
     */
    private fun dispatchDownloadsChange(enable: Boolean) {
        val message = when(enable) {
            true -> DownloadsSettingsMessage
            false -> CompactScreenMessage()
        }
        messageHandler.handleMessage(message)
    }

    private fun dispatchAnalyticsChange(enable: Boolean) {
        val message = when (enable) {
            true -> NotificationsMessage
            false -> ShowNotificationsSettingsMessage
        }
        messageHandler.handleMessage(message)
    }

    /**
     * This calls sendSettingsPageView rather than sending Page(PageType.SETTINGS) as init does.
     */
    fun reloadSettings() {
        viewModel.sendSettingsPageView()
    }
}
