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
import app.messages.NoArgMessageC as NavigateUpMessage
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
import td.SettingsLink
import td.SettingsView
import td.SettingsViewModel

class SettingsViewController(
    private val viewModel: SettingsViewModel,
    private val view: SettingsView,
    private val showAdvancedOptions: Boolean,
    private val messageHandler: MessageHandler,
    private val isTablet: Boolean,
    lifecycleOwner: LifecycleOwner
) : LifecycleObserver {

    // Re-syncs the analytics switch whenever the stored preferences change
    private val preferenceListener = {
        it: Boolean -> view.getAnalyticsSwitch().setChecked(viewModel.isAnalyticsEnabled())
    }

    init {
        // The licences, downloads, dark mode, debug and push branches pass showAdvancedOptions as
        // their on/off flag. The message each one posts therefore depends only on that constructor
        // value, not on any switch state.
        view.setOnLinkClickListener { link ->
            when (link) {
                SettingsLink.FAQ -> dispatchUrl(viewModel.urls.faqUrl)
                SettingsLink.TERMS_AND_CONDITIONS -> dispatchUrl(viewModel.urls.termsUrl)
                SettingsLink.PRIVACY -> dispatchUrl(viewModel.urls.privacyUrl)
                SettingsLink.PRIVACY_NOTICE -> dispatchUrl(viewModel.urls.privacyNoticeUrl)
                SettingsLink.LICENSES -> dispatchLicensesChange(showAdvancedOptions)
                SettingsLink.DOWNLOADS -> dispatchDownloadsChange(showAdvancedOptions)
                SettingsLink.DARK_MODE -> dispatchDarkModeChange(showAdvancedOptions)
                // Account management is prepared before the click is tracked.
                SettingsLink.ACCOUNT_SECTION -> {
                    viewModel.prepareAccountManagement()
                    viewModel.trackClick(Click.ACCOUNT_MANAGEMENT)
                }
                SettingsLink.PUSH_NOTIFICATIONS -> {
                    if (viewModel.isPushPermissionGranted()) {
                        dispatchPushNotificationsChange(showAdvancedOptions)
                    } else {
                        dispatchAnalyticsChange(showAdvancedOptions)
                    }
                }
                SettingsLink.DEBUG -> dispatchDebugChange(showAdvancedOptions)
            }
        }

        // Switch states are set once here. After that, only the analytics switch is re-synced,
        // through preferenceListener while the owner is started.
        view.getDarkModeSwitch().setChecked(viewModel.isDarkModeEnabled())
        view.setOnDownloadsToggled { viewModel.setDownloadsEnabled(it) }
        view.getAnalyticsSwitch().setChecked(viewModel.isAnalyticsEnabled())
        view.setOnAnalyticsToggled { viewModel.setAnalyticsEnabled(it) }
        view.setDebugEnabled(viewModel.isDebugEnabled())

        // Both observers are bound to lifecycleOwner, so email and avatar updates stop when it is
        // destroyed.
        viewModel.getAccountEmail().observe(lifecycleOwner, Observer { email ->
            view.setAccountEmail(email)
        })

        viewModel.getAvatar().observe(lifecycleOwner, Observer { drawable ->
            view.setAvatar(drawable)
        })

        view.setPushEnabled(viewModel.isPushEnabled())

        // Runs in init, so the layout matches isTablet before the first frame.
        updateLayout()

        // The page view is tracked once per controller construction, not on every ON_START.
        viewModel.trackPage(Page(PageType.SETTINGS))
    }

    /**
     * The listener added here is removed in onStop, so it only fires between start and stop. Keep
     * this pair symmetric.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        viewModel.resume()
        viewModel.preferences.addListener(this.preferenceListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        viewModel.pause()
        viewModel.preferences.removeListener(this.preferenceListener)
    }

    fun updateLayout() {
        if (this.isTablet) {
            view.showTabletLayout()
        } else {
            view.showPhoneLayout()
        }
    }

    /**
     * Returns true only for a non-null home item, after posting NavigateUpMessage. Any other item
     * returns false, so the caller can still handle it.
     */
    fun handleHomeItem(item: MenuItem?): Boolean {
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

    fun reloadSettings() {
        viewModel.reload()
    }
}
