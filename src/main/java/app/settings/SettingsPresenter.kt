/*
 * Drives the settings screen: at construction it fills the view from SettingsViewModel, subscribes
 * to account name and avatar LiveData, wires switch and link callbacks and sends a settings page
 * view. Link taps arrive from the view as SettingsLink values and become URL messages, view-model
 * calls or screen messages passed to MessageHandler. For each screen, isRegular picks between two
 * message types. As a lifecycle observer it attaches its autoplay listener on start and detaches
 * it on stop.
 */
package app.settings

import android.view.MenuItem

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import app.message.core.MessageHandler
import app.messages.LicencesMessage
import app.messages.NavigateUpMessage
import app.messages.OpenUrlMessage
import app.settings.messages.DarkModeMessage
import app.settings.messages.DebugMessage
import app.settings.messages.DownloadsSettingsMessage
import app.settings.messages.LegacyPushMessage
import app.settings.messages.NotificationsMessage
import settings.CompactScreenMessage

import messages.ShowLicensesMessage
import settings.ShowDarkModeSettingsMessage
import settings.ShowDebugMessage
import settings.ShowNotificationsSettingsMessage
import settings.ShowPushNotificationsSettingsMessage

import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page

class SettingsPresenter(
    private val viewModel: SettingsViewModel,
    private val view: SettingsView,
    private val isRegular: Boolean,
    private val messageHandler: MessageHandler,
    private val showDebugLink: Boolean,
    lifecycleOwner: LifecycleOwner
) : LifecycleObserver {

    /**
     * Ignores the Boolean it receives and rereads the view model, so whenever the autoplay event
     * fires the switch shows the stored autoplay state.
     */
    private val autoplayListener: (Boolean) -> Unit = {
        view.autoplaySwitch.isChecked = viewModel.isAutoplayEnabled()
    }

    init {
        // Each SettingsLink value has its own branch, and URL links read the settings config at
        // tap time rather than at construction.
        view.setLinkClickListener { link ->
            when (link) {
                SettingsLink.FAQ -> openUrl(viewModel.getSettingsConfig().faqUrl)
                SettingsLink.TERMS_AND_CONDITIONS -> openUrl(viewModel.getSettingsConfig().termsUrl)
                SettingsLink.PRIVACY -> openUrl(viewModel.getSettingsConfig().privacyUrl)
                SettingsLink.PRIVACY_NOTICE -> openUrl(viewModel.getSettingsConfig().privacyNoticeUrl)
                SettingsLink.LICENSES -> openLicensesScreen(isRegular)
                SettingsLink.DOWNLOADS -> openDownloadsScreen(isRegular)
                SettingsLink.DARK_MODE -> openDarkModeScreen(isRegular)
                // The account row sends no message; it only refreshes the session and records the
                // click.
                SettingsLink.ACCOUNT_SECTION -> {
                    viewModel.refreshSession()
                    viewModel.sendClick(Click.ACCOUNT_MANAGEMENT)
                }
                SettingsLink.PUSH_NOTIFICATIONS -> {
                    // The flag is checked on every tap, so a change to it takes effect without
                    // rebuilding the presenter.
                    if (viewModel.isNewNotificationsSettingsEnabled()) {
                        openMessageScreen(isRegular)
                    } else {
                        openPushNotificationsScreen(isRegular)
                    }
                }
                SettingsLink.DEBUG -> openDebugScreen(isRegular)
            }
        }

        // The initial state is set before the listener is attached, so this assignment cannot
        // reach setShareStatsEnabled through that listener.
        view.shareStatisticsSwitch.isChecked = viewModel.isShareStatsEnabled()
        view.setShareStatisticsListener {
            viewModel.setShareStatsEnabled(it)
        }

        view.autoplaySwitch.isChecked = viewModel.isAutoplayEnabled()
        view.setAutoplayListener {
            viewModel.setAutoplayEnabled(it)
        }

        view.setVersionNumber(viewModel.getVersionName())

        // Both observers are bound to lifecycleOwner, so updates arrive only while it is active
        // and stop when it is destroyed.
        viewModel.getAccountNameLiveData().observe(lifecycleOwner) { name ->
            view.setAccountName(name)
        }

        viewModel.getAvatarLiveData().observe(lifecycleOwner) { drawable ->
            view.setAccountImage(drawable)
        }

        view.setDownloadSectionVisible(viewModel.isDownloadAvailable())

        updateDebugVisibility()

        viewModel.sendPageView(Page(PageType.SETTINGS))
    }

    private fun openMessageScreen(showAsDialog: Boolean) {
        // showAsDialog is isRegular: true sends the app.settings.messages type and false sends the
        // settings Show type, and the helpers below follow the same rule.
        messageHandler.handleMessage(if (showAsDialog) NotificationsMessage else ShowNotificationsSettingsMessage)
    }

    private fun openUrl(url: String) {
        messageHandler.handleMessage(OpenUrlMessage(url))
    }

    private fun openDarkModeScreen(showAsDialog: Boolean) {
        messageHandler.handleMessage(if (showAsDialog) DarkModeMessage else ShowDarkModeSettingsMessage)
    }

    private fun openDebugScreen(showAsDialog: Boolean) {
        messageHandler.handleMessage(if (showAsDialog) DebugMessage else ShowDebugMessage)
    }

    private fun openDownloadsScreen(showAsDialog: Boolean) {
        messageHandler.handleMessage(if (showAsDialog) DownloadsSettingsMessage else CompactScreenMessage())
    }

    private fun openPushNotificationsScreen(showAsDialog: Boolean) {
        messageHandler.handleMessage(if (showAsDialog) LegacyPushMessage else ShowPushNotificationsSettingsMessage)
    }

    private fun openLicensesScreen(showAsDialog: Boolean) {
        messageHandler.handleMessage(if (showAsDialog) LicencesMessage else ShowLicensesMessage)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // removeAutoplayListener is called on the view model before this presenter's listener is
        // added, and onStop reverses both steps.
        viewModel.removeAutoplayListener()
        viewModel.getAutoplayEvent().addListener(autoplayListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        viewModel.addAutoplayListener()
        viewModel.getAutoplayEvent().removeListener(autoplayListener)
    }

    fun updateDebugVisibility() {
        if (showDebugLink) view.showDebugSection() else view.hideDebugSection()
    }

    /**
     * Returns true only for the home item, after sending NavigateUpMessage; a null item or any
     * other id returns false so the caller can handle it.
     */
    fun onHomeMenuItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            messageHandler.handleMessage(NavigateUpMessage)
            return true
        }
        return false
    }

    /**
     * Sends its page view through sendSettingsPageView, separately from the
     * Page(PageType.SETTINGS) view that init sends once.
     */
    fun refreshSettings() {
        viewModel.sendSettingsPageView()
    }
}
