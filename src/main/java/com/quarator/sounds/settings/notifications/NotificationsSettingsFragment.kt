/*
 * Shows the notification settings screen, either as a dialog or embedded, and turns the view
 * model's cancel and save actions into messages. onViewCreated first builds the message marshal,
 * then waits for the application to bootstrap before creating the view model and setting the
 * Compose content. A lifecycle observer attaches the view model's callbacks in onStart and clears
 * them in onStop. StopMessage is forwarded to the parent's handler. NavigateUpMessage either
 * dismisses the dialog or is passed upward, depending on whether onCreateDialog ran.
 */
package com.quarator.sounds.settings.notifications

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.ui.binding.ComposeViewBinding
import app.sounds.ui.findMessageHandler
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.messages.NavigateUpMessage
import app.ui.colors.SoundsTheme
import app.notification.NotificationsSettingsScreen
import app.notifications.recommendations.StopMessage
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.FragmentNavigator.setDialogSize
import notifications.NotificationsSettingsViewModel

class NotificationsSettingsFragment : DialogFragment() {
    /**
     * Assigned in onCreateView and read later inside the bootstrap callback to set the Compose
     * content.
     */
    private lateinit var viewBinding: ComposeViewBinding

    private lateinit var messageMarshal: MessageMarshal

    /**
     * Stays false unless onCreateDialog has run, so it tells the navigate-up handler whether there
     * is a dialog to dismiss.
     */
    private var dialogCreated = false

    private fun setUpMessageMarshal() {
        val marshal = MessageMarshal(this)

        // Upsell messages are passed on to the parent's handler
        val parent = marshal.createForwarder()
        val parentBus = parent.messageMarshal
        val forwardToParent: (Message) -> Unit = { message -> parent.getParentMessageHandler()?.handleMessage(message) }
        val upsellAcceptedClass = StopMessage::class
        // Keeps one handler per message class on the parent bus: an existing StopMessage handler
        // makes setup fail instead of being silently replaced.
        if (parentBus.handlers.containsKey(upsellAcceptedClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${upsellAcceptedClass.simpleName}"
            )
        }
        // The handler map is copied, extended and reassigned as a whole at the end, rather than
        // mutated in place.
        val parentHandlers = parentBus.handlers.toMutableMap()
        // The map is keyed by class, but handlers accept any Message, so the type is checked
        // again; a mismatched message is logged and dropped.
        parentHandlers[upsellAcceptedClass] = { message: Message ->
            if (message is StopMessage) {
                forwardToParent(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $upsellAcceptedClass"
                )
            }
        }
        parentBus.handlers = parentHandlers.toMap()

        // Navigating up closes the dialog, otherwise the parent handles it
        val navigateUpHandler: (NavigateUpMessage) -> Unit = {
            when {
                // When shown as a dialog, navigating up just closes it; when embedded, the message
                // goes to whatever handler findMessageHandler locates.
                dialogCreated -> dismiss()
                else -> this@NotificationsSettingsFragment.findMessageHandler()?.handleMessage(it)
            }
        }
        val navigateUpClass = NavigateUpMessage::class
        // The same one-handler-per-class rule as for StopMessage, applied to this fragment's own
        // marshal.
        if (marshal.handlers.containsKey(navigateUpClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${navigateUpClass.simpleName}"
            )
        }
        val handlers = marshal.handlers.toMutableMap()
        handlers[navigateUpClass] = { message: Message ->
            if (message is NavigateUpMessage) {
                navigateUpHandler(message)
            } else {
                Logger.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $navigateUpClass"
                )
            }
        }
        marshal.handlers = handlers.toMap()

        // Assigned only after both handlers are registered; the onStart callbacks send through
        // this field.
        messageMarshal = marshal
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogCreated = true

        // setStyle is called before super.onCreateDialog so that the dialog is built untitled with
        // the settings style.
        setStyle(STYLE_NO_TITLE, R.style.dialog_settings)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = ComposeViewBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before any onStart callback can send messages through messageMarshal.
        setUpMessageMarshal()

        // Captured now because the bootstrap callback may run later.
        val viewOwner = viewLifecycleOwner
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val viewModel by viewModels<NotificationsSettingsViewModel> { soundsContext.viewFactory }
            // Bootstrapping may finish after the fragment is detached, so the UI is set up only
            // while it is still added.
            if (isAdded) {
                viewBinding.composeView.setContent {
                    SoundsTheme {
                        NotificationsSettingsScreen(viewModel, resources.getBoolean(R.bool.is_regular_size))
                    }
                }

                viewOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onStart(owner: LifecycleOwner) {
                        super.onStart(owner)
                        when {
                            // Only regular-size configurations resize the dialog to the dimension
                            // resources, and this is reapplied on every start.
                            resources.getBoolean(R.bool.is_regular_size) -> setDialogSize(
                                this@NotificationsSettingsFragment,
                                widthRes = R.dimen.dialog_width,
                                heightRes = R.dimen.dialog_height
                            )
                        }

                        // Callbacks are reattached on each start and the data is refreshed, so
                        // returning to the screen reloads it.
                        viewModel.onCancelAction = { messageMarshal.send(NavigateUpMessage) }
                        viewModel.onSaveAction = { messageMarshal.send(StopMessage) }
                        viewModel.refresh()
                    }

                    override fun onStop(owner: LifecycleOwner) {
                        super.onStop(owner)
                        // Clearing the callbacks while stopped means the view model cannot send
                        // messages through this fragment until the next onStart.
                        viewModel.onCancelAction = null
                        viewModel.onSaveAction = null
                    }
                })
            }
        }
    }
}
