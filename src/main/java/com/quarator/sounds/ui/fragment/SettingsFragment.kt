/*
 * Shows the settings screen as a dialog fragment whose controller and view model come from the
 * application's view factory once the application has bootstrapped. onCreate records a page view,
 * and cancelling the dialog records a settings view. onStart builds a new SettingsViewController
 * around the inflated view and registers it as a lifecycle observer, which onStop removes again.
 * onViewCreated tells the MessageMarshal which message types it handles here (opening URLs and
 * showing sub-settings fragments) and which it forwards to the parent fragment.
 */
package com.quarator.sounds.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.flags.ui.DismissMessage
import settings.ShowPushNotificationsSettingsMessage
import messages.ShowLicensesMessage
import app.messages.OpenUrlMessage
import app.messages.LicencesMessage
import settings.ShowDarkModeSettingsMessage
import app.settings.messages.DarkModeMessage
import settings.CompactScreenMessage
import app.settings.messages.DownloadsSettingsMessage
import settings.ShowDebugMessage
import app.settings.messages.LegacyPushMessage
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.ui.fragment.settings.DarkModeSettingsFragment
import com.quarator.sounds.ui.fragment.settings.PushNotificationsSettingsFragment
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.settings.SettingsViewImpl
import app.ui.binding.SettingsBinding
import com.quarator.sounds.ui.viewcontroller.SettingsViewController
import com.quarator.sounds.ui.viewmodel.SettingsViewModel
import com.quarator.sounds.util.DeviceUtils
import com.quarator.sounds.util.FragmentNavigator
import com.quarator.sounds.util.IntentUtils

class SettingsFragment : DialogFragment() {

    /**
     * Built with this fragment when it is constructed; receivers are registered in onViewCreated,
     * and the same instance is handed to every controller.
     */
    private val messageMarshal: MessageMarshal = MessageMarshal(this)

    /**
     * Stays null until onStart has created a controller while the fragment was still added; until
     * then, onOptionsItemSelected returns false.
     */
    private var controller: SettingsViewController? = null

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // A null context yields a null application context, which fails the is-check, so nothing
        // is tracked.
        context?.applicationContext.let { applicationContext ->
            if (applicationContext is SoundsApplication) {
                applicationContext.whenBootstrapped { soundsContext ->
                    val settingsViewModel: SettingsViewModel by viewModels {
                        soundsContext.viewFactory
                    }
                    // The bootstrap callback is guarded so the view model is only read while the
                    // fragment is still added.
                    if (isAdded) {
                        settingsViewModel.trackSettingsView()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.applicationContext.let { applicationContext ->
            if (applicationContext is SoundsApplication) {
                applicationContext.whenBootstrapped { soundsContext ->
                    val settingsViewModel: SettingsViewModel by viewModels {
                        soundsContext.viewFactory
                    }
                    if (isAdded) {
                        settingsViewModel.trackPageView(Page(PageType.SETTINGS))
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must run before super.onCreateDialog so the dialog is created with this style and
        // without a title.
        setStyle(STYLE_NO_TITLE, R.style.dialog_settings)

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        controller?.onMenuItemSelected(item) ?: false

    override fun onResume() {
        super.onResume()
        // Only regular-size configurations get the fixed dialog dimensions; other sizes keep the
        // dialog's default size.
        if (resources.getBoolean(R.bool.is_regular_size)) {
            FragmentNavigator.setDialogSize(this, R.dimen.dialog_width, R.dimen.dialog_height)
        }
    }

    override fun onStart() {
        super.onStart()
        // Without a view there is nothing to bind, so no controller is created.
        view?.let { settingsView ->
            context?.applicationContext.let { applicationContext ->
                if (applicationContext is SoundsApplication) {
                    applicationContext.whenBootstrapped { soundsContext ->
                        val settingsViewModel: SettingsViewModel by viewModels {
                            soundsContext.viewFactory
                        }
                        if (isAdded) {
                            // A fresh controller is built on every start, replacing the one from
                            // the previous start.
                            controller = SettingsViewController(
                                settingsViewModel,
                                SettingsViewImpl(SettingsBinding.bind(settingsView)),
                                DeviceUtils.isTablet(settingsView.resources),
                                messageMarshal,
                                false
                            ).also {
                                // Registering the controller lets it receive this fragment's
                                // lifecycle events from now on.
                                lifecycle.addObserver(it)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregisters the controller from this start, so only the one created on the next start
        // keeps receiving lifecycle events.
        controller?.let { lifecycle.removeObserver(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // URL messages are handled here by starting a view intent for the URL, not forwarded.
        messageMarshal.setMessageReceiver<OpenUrlMessage> { message ->
            startActivity(IntentUtils.createViewIntent(message.url))
        }

        // These messages are handled by the parent fragment
        val forwarder = messageMarshal.forwarder
        // Each listed type is passed on to the parent fragment instead of being handled in this
        // fragment.
        forwarder.setForwardingToParentFor<DismissMessage>()
        forwarder.setForwardingToParentFor<ShowLicensesMessage>()
        forwarder.setForwardingToParentFor<CompactScreenMessage>()
        forwarder.setForwardingToParentFor<ShowDarkModeSettingsMessage>()
        forwarder.setForwardingToParentFor<ShowDebugMessage>()
        forwarder.setForwardingToParentFor<ShowPushNotificationsSettingsMessage>()

        // LicencesMessage is handled locally, unlike the forwarded ShowLicensesMessage: it shows
        // LicensesFragment through the parent fragment manager under its TabFragment tag.
        messageMarshal.setMessageReceiver<LicencesMessage> {
            FragmentNavigator.showFragment(
                LicensesFragment(),
                parentFragmentManager,
                TabFragment.LICENSES_FRAGMENT.tag
            )
        }
        // Each receiver below uses the same pattern: a new fragment instance, the parent fragment
        // manager and the matching TabFragment tag.
        messageMarshal.setMessageReceiver<DownloadsSettingsMessage> {
            FragmentNavigator.showFragment(
                DownloadsSettingsFragment(),
                parentFragmentManager,
                TabFragment.DOWNLOADS_SETTINGS_FRAGMENT.tag
            )
        }
        // DarkModeMessage opens DarkModeSettingsFragment here, while ShowDarkModeSettingsMessage
        // is forwarded to the parent.
        messageMarshal.setMessageReceiver<DarkModeMessage> {
            FragmentNavigator.showFragment(
                DarkModeSettingsFragment(),
                parentFragmentManager,
                TabFragment.DARK_MODE_SETTINGS_FRAGMENT.tag
            )
        }
        // LegacyPushMessage opens PushNotificationsSettingsFragment here, while
        // ShowPushNotificationsSettingsMessage is forwarded to the parent.
        messageMarshal.setMessageReceiver<LegacyPushMessage> {
            FragmentNavigator.showFragment(
                PushNotificationsSettingsFragment(),
                parentFragmentManager,
                TabFragment.PUSH_NOTIFICATIONS_SETTINGS_FRAGMENT.tag
            )
        }
    }
}
