/*
 * Shows the download settings as either a dialog or an embedded fragment, using a switch-settings
 * layout. Once the application has bootstrapped, it builds a view model from the app's view
 * factory. It hands that view model to a controller, together with a view wrapper, the message
 * marshal and a toolbar setup callback, and the controller drives the screen. A DismissMessage
 * receiver is registered in onViewCreated and removed in onDestroyView: in dialog mode it closes
 * the dialog, otherwise it forwards the message to a handler found by lookup. Menu selections
 * reach the controller only after it has been assigned.
 */
package com.quarator.sounds.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.flags.ui.DismissMessage
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.downloads.settings.DownloadSettingsViewImpl
import app.ui.binding.SwitchSettingsBinding
import com.quarator.sounds.ui.viewcontroller.DownloadsSettingsViewController
import app.downloads.settings.DownloadSettingsViewModel
import com.quarator.sounds.util.FragmentNavigator
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.DeviceUtils

class DownloadsSettingsFragment : DialogFragment() {

    private lateinit var controller: DownloadsSettingsViewController

    /**
     * Set only when onCreateDialog runs, meaning the fragment is shown as a dialog; it decides how
     * a DismissMessage is handled.
     */
    private var dialogCreated = false

    private val messageMarshal = MessageMarshal(this)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogCreated = true
        // setStyle comes before super.onCreateDialog so the chosen theme is used when the dialog
        // is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_settings)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Enables the options menu so the toolbar's home-as-up item is delivered to
        // onOptionsItemSelected.
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.switch_settings, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!::controller.isInitialized) {
            return super.onOptionsItemSelected(item)
        }
        return controller.onMenuItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The dialog is resized to fixed dimensions only on regular-size devices; otherwise it
        // keeps its default size.
        if (resources.getBoolean(R.bool.is_regular_size)) {
            FragmentNavigator.setDialogSize(this, R.dimen.dialog_width, R.dimen.dialog_height)
        }
    }

    override fun onDestroyView() {
        // Dropping the DismissMessage entry stops the duplicate check in onViewCreated from
        // throwing when the view is created again.
        messageMarshal.messageReceivers = messageMarshal.messageReceivers - DismissMessage::class
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passed to the controller; it makes the given toolbar the activity's action bar with an
        // up arrow, and does nothing if the host is not an AppCompatActivity.
        val toolbarCallback: (Toolbar) -> Unit = { toolbar ->
            (activity as? AppCompatActivity)?.let { activity ->
                activity.setSupportActionBar(toolbar)
                activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }

        val messageReceiver = { dismissMessage: DismissMessage ->
            if (dialogCreated) {
                dismiss()
            } else {
                FragmentHandlerLookup.lookup(this)?.handle(dismissMessage)
            }
        }

        // Register the receiver for dismiss messages; only one receiver is allowed per message class
        val messageClass = DismissMessage::class
        // The receiver is removed in onDestroyView, so only a second registration for the same
        // view throws here.
        if (messageMarshal.messageReceivers.containsKey(messageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + messageClass.simpleName)
        }
        // The receivers are held in a read-only map, so a mutable copy is edited and then assigned
        // back.
        val receivers = messageMarshal.messageReceivers.toMutableMap()
        // The entry is keyed by class but accepts any Message; a message of another type is logged
        // and dropped instead of handled.
        receivers[messageClass] = { message: Message ->
            if (message is DismissMessage) {
                messageReceiver(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + messageClass
                )
            }
        }
        messageMarshal.messageReceivers = receivers.toMap()

        val application = context?.applicationContext as? SoundsApplication
        // If the context is not a SoundsApplication, no controller is ever created and menu items
        // keep the default handling.
        application?.whenBootstrapped { soundsContext ->
            val viewModelLazy = createViewModelLazy(
                DownloadSettingsViewModel::class,
                { viewModelStore },
                factoryProducer = { soundsContext.viewFactory }
            )
            // The bootstrap callback may run later, so this check skips building the controller
            // once the fragment is no longer added.
            if (isAdded) {
                val controller = DownloadsSettingsViewController(
                    viewModelLazy.value,
                    DownloadSettingsViewImpl(SwitchSettingsBinding.bind(view)),
                    messageMarshal,
                    toolbarCallback,
                    DeviceUtils.isRegularSize(resources)
                )
                controller.setUp()
                // Until this is set, onOptionsItemSelected falls back to the default handling
                // because the lateinit controller is unset.
                this.controller = controller
            }
        }
    }
}
