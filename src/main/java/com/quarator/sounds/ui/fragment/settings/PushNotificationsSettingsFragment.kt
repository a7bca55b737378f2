/*
 * Shows push-notification settings as a dialog or an embedded fragment, handing the inflated
 * switch layout to a LegacyPushNotificationsSettingsViewController once the application has
 * bootstrapped. The controller gets the view model, a binding-backed view, the shared
 * MessageMarshal, a toolbar callback and a tablet flag, and it also handles menu items. A
 * DismissMessage closes the dialog or goes to a parent handler, and a StopMessage opens the system
 * notification screen. The controller observes the lifecycle only between onStart and onStop.
 */
package com.quarator.sounds.ui.fragment.settings

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.flags.ui.DismissMessage
import app.notifications.recommendations.StopMessage
import com.quarator.sounds.ui.fragment.FragmentHandlerLookup
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.ui.binding.SwitchLayoutBinding
import pushsettings.PushNotificationsViewImpl
import com.quarator.sounds.settings.legacypushnotifications.LegacyPushNotificationsSettingsViewController
import pushsettings.PushNotificationsViewModel
import com.quarator.sounds.util.DeviceUtils
import com.quarator.sounds.util.FragmentNavigator

class PushNotificationsSettingsFragment : DialogFragment() {
    private val messageMarshal = MessageMarshal(this)
    /**
     * Set only in onCreateDialog, so it is true only when the fragment is shown as a dialog; the
     * DismissMessage receiver branches on it.
     */
    private var dialogCreated: Boolean = false
    private lateinit var controller: LegacyPushNotificationsSettingsViewController

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogCreated = true
        // The style is set before super.onCreateDialog builds the dialog, so the dialog gets the
        // no-title settings theme.
        setStyle(STYLE_NO_TITLE, R.style.dialog_settings)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Lets menu items reach onOptionsItemSelected, which passes them to the controller, such
        // as the up button the toolbar callback enables.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.switch_layout, container, false)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return controller.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Only regular-size configurations get the fixed dialog width and height.
        if (resources.getBoolean(R.bool.is_regular_size)) {
            FragmentNavigator.setDialogSize(this, R.dimen.dialog_width, R.dimen.dialog_height)
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairs with removeObserver in onStop, so the controller sees lifecycle events only while
        // the fragment is started.
        lifecycle.addObserver(controller)
    }

    override fun onStop() {
        super.onStop()
        lifecycle.removeObserver(controller)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes effect only when the host activity is an AppCompatActivity.
        val toolbarCallback: (toolbar: Toolbar) -> Unit = { toolbar: Toolbar ->
            (activity as? AppCompatActivity)?.apply {
                setSupportActionBar(toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }

        messageMarshal.setMessageReceiver<DismissMessage> {
            // An embedded fragment has no dialog to close, so the message goes to the handler
            // found for this fragment, if there is one.
            if (dialogCreated) {
                dismiss()
            } else {
                FragmentHandlerLookup.findMessageHandler(this)?.handleMessage(it)
            }
        }

        messageMarshal.setMessageReceiver<StopMessage> {
            openNotificationSettings()
        }

        context?.applicationContext?.let { context ->
            (context as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                val viewModel by viewModels<PushNotificationsViewModel> { soundsContext.viewFactory }
                // Bootstrap can finish after the fragment was removed, so no controller is built
                // then.
                if (isAdded) {
                    this.controller =
                        LegacyPushNotificationsSettingsViewController(
                            viewModel,
                            PushNotificationsViewImpl(SwitchLayoutBinding.bind(view)),
                            messageMarshal,
                            toolbarCallback,
                            DeviceUtils.isTablet(resources)
                        ).apply { setUp() }
                }
            }
        }
    }

    private fun openNotificationSettings() {
        val intent: Intent = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra(
                    "android.provider.extra.APP_PACKAGE",
                    context?.packageName
                )
            }
            else -> {
                // Older settings screens identify the app by package name and uid extras
                Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra(
                    "app_package",
                    context?.packageName
                ).putExtra("app_uid", context?.applicationInfo?.uid)
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onDestroyView() {
        // Removes the two receivers registered in onViewCreated, keyed by message class, so no
        // message reaches this fragment after its view is gone.
        messageMarshal.handlers = messageMarshal.handlers - DismissMessage::class - StopMessage::class
        super.onDestroyView()
    }
}
