/*
 * Shows the dark-mode settings screen either as a dialog or embedded, and builds its controller
 * once the application has bootstrapped. onViewCreated registers one DismissMessage handler on the
 * fragment's message marshal, and onDestroyView removes it, so each view lifetime adds it once. A
 * dismiss closes the dialog if one was created; otherwise it goes to a handler found by lookup.
 * Menu clicks go to the controller.
 */
package com.quarator.sounds.ui.fragment.settings

import android.app.Dialog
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
import com.quarator.sounds.ui.fragment.FragmentHandlerLookup
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.viewcontroller.settings.DarkModeSettingsViewController
import app.darkmode.DarkModeRadioView
import app.darkmode.DarkModeViewModel
import app.ui.binding.ToolbarIncludeBinding
import com.quarator.sounds.util.DeviceUtils
import com.quarator.sounds.util.FragmentNavigator
import com.quarator.sounds.util.Logger

class DarkModeSettingsFragment : DialogFragment() {

    private var viewController: DarkModeSettingsViewController? = null
    private val messageMarshal = MessageMarshal(this)
    /**
     * Set only in onCreateDialog, so it tells dialog display apart from plain embedding when a
     * DismissMessage arrives.
     */
    private var dialogCreated: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogCreated = true
        // The style is set before super.onCreateDialog so that it applies to the dialog being
        // built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_settings)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, onOptionsItemSelected is not called, so the up button enabled by the
        // toolbar callback would do nothing.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_dark_mode_settings, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns false until the controller exists, which is after bootstrap and only if the
        // fragment was still added.
        return viewController?.onOptionsItemSelected(item) ?: false
    }

    override fun onResume() {
        super.onResume()
        if (resources.getBoolean(R.bool.is_regular_size)) {
            FragmentNavigator.setDialogSize(this, R.dimen.dialog_width, R.dimen.dialog_height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passed to the controller as its toolbar callback; it does nothing if the host is not an
        // AppCompatActivity.
        val setSupportActionBar = { toolbar: Toolbar ->
            (activity as? AppCompatActivity).also {
                it?.setSupportActionBar(toolbar)
                it?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            Unit
        }

        val receiver = { message: DismissMessage ->
            if (dialogCreated) {
                dismiss()
            } else {
                FragmentHandlerLookup.lookup(this)?.handle(message)
            }
        }

        // Register the receiver; only one handler is allowed per message class
        val messageClass = DismissMessage::class
        // Throws if onViewCreated runs again before onDestroyView has removed the earlier handler.
        if (messageMarshal.handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        // The handler map is copied, changed and reassigned rather than mutated in place.
        val handlers = messageMarshal.handlers.toMutableMap()
        handlers[messageClass] = { message: Message ->
            if (message is DismissMessage) {
                receiver(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + messageClass
                )
            }
        }
        messageMarshal.handlers = handlers.toMap()

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val viewModel: DarkModeViewModel by viewModels { soundsContext.viewFactory }
            // The bootstrap callback can run after the fragment is removed; in that case no
            // controller is created.
            if (isAdded) {
                viewController = DarkModeSettingsViewController(
                    viewModel = viewModel,
                    view = DarkModeRadioView(ToolbarIncludeBinding.bind(view)),
                    messageMarshal = messageMarshal,
                    toolbarCallback = setSupportActionBar,
                    recreateUISystemCallback = { activity?.recreate() },
                    isRecreate = DeviceUtils.isRegularSize(resources)
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the handler here lets the next onViewCreated register it again without
        // throwing.
        messageMarshal.handlers = messageMarshal.handlers - DismissMessage::class
    }
}
