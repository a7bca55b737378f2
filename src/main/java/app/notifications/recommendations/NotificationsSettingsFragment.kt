/*
 * Shows the notification settings screen, either as a styled dialog or as an embedded view, by
 * rendering a Compose screen once the application has bootstrapped. When the view is created it
 * builds a message marshal. Stop messages go outward through the forwarding marshal, and cancel
 * messages either dismiss the dialog or go up to an enclosing handler. While the view is started,
 * the view model's cancel and save callbacks send those messages, and the callbacks are cleared on
 * stop. setUpMessageMarshal must run before the observer's onStart, because onStart reads
 * messageMarshal.
 */
package app.notifications.recommendations

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.quarator.sounds.util.Logger
import app.common2.setDialogBackgrounds
import app.message.core.Message
import app.message.core.MessageMarshal
import app.playqueue.close.CancelMessage
import app.notification.NotificationsSettingsScreen
import app.sounds.ui.findMessageHandler
import app.ui.binding.ComposeViewBinding
import app.ui.colors.SoundsTheme
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import notifications.NotificationsSettingsViewModel

class NotificationsSettingsFragment : DialogFragment() {

    private lateinit var messageMarshal: MessageMarshal
    private lateinit var viewBinding: ComposeViewBinding

    /**
     * Becomes true only when onCreateDialog runs, and it decides whether a cancel dismisses this
     * fragment or is passed to an outer handler.
     */
    private var dialogCreated = false

    /**
     * Throws IllegalStateException if the forwarding marshal already has a StopMessage handler, or
     * if this marshal already has a CancelMessage handler.
     */
    private fun setUpMessageMarshal() {
        val marshal = MessageMarshal(this)

        // Stop messages are passed on to the handler supplied by the forwarding
        val forwarding = marshal.forwarding
        val forwardingMarshal = forwarding.marshal
        val forwardStopMessage: (Message) -> Unit = { message ->
            forwarding.handlerProvider()?.handleMessage(message)
        }
        val stopMessageClass = StopMessage::class
        if (forwardingMarshal.handlers.containsKey(stopMessageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + stopMessageClass.simpleName
            )
        }
        // The handler map is copied, extended and reassigned as a read-only map rather than
        // changed in place.
        val forwardingHandlers = forwardingMarshal.handlers.toMutableMap()
        forwardingHandlers[stopMessageClass] = { message: Message ->
            if (message is StopMessage) {
                forwardStopMessage(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $stopMessageClass"
                )
            }
        }
        forwardingMarshal.handlers = forwardingHandlers.toMap()

        // When shown as a dialog, a cancel just closes it. When embedded, the message goes to the
        // nearest handler, and it is dropped if there is none.
        val handleCancelMessage: (CancelMessage) -> Unit = { message ->
            if (dialogCreated) {
                dismiss()
            } else {
                findMessageHandler()?.handleMessage(message)
            }
        }
        val cancelMessageClass = CancelMessage::class
        if (marshal.handlers.containsKey(cancelMessageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + cancelMessageClass.simpleName
            )
        }
        val handlers = marshal.handlers.toMutableMap()
        handlers[cancelMessageClass] = { message: Message ->
            if (message is CancelMessage) {
                handleCancelMessage(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $cancelMessageClass"
                )
            }
        }
        marshal.handlers = handlers.toMap()

        // Assigned last, so messageMarshal is set only after both handlers are registered.
        messageMarshal = marshal
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogCreated = true
        // The style is set before super.onCreateDialog so that the dialog is built with this theme
        // and without a title.
        setStyle(STYLE_NO_TITLE, R.style.UnsubscribeNotificationsDialog)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = ComposeViewBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come before the observer is added, because onStart uses the lateinit
        // messageMarshal.
        setUpMessageMarshal()

        // Captured now, since the bootstrap callback may run later, when reading
        // viewLifecycleOwner could throw.
        val viewLifecycle = viewLifecycleOwner.lifecycle
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val viewModel: NotificationsSettingsViewModel by viewModels { soundsContext.viewFactory }

            // The callback may arrive after the fragment is detached, and in that case nothing is
            // set up.
            if (!isAdded) return@whenBootstrapped
            viewBinding.composeView.setContent {
                SoundsTheme {
                    NotificationsSettingsScreen(
                        viewModel,
                        resources.getBoolean(R.bool.is_dialog)
                    )
                }
            }
            // The callbacks are installed on each start and removed on each stop, so the view
            // model can only send messages while the view is started.
            viewLifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    super.onStart(owner)

                    if (resources.getBoolean(R.bool.is_dialog)) {
                        setDialogBackgrounds(
                            R.drawable.background_primary_7_rounded,
                            R.drawable.background_primary_7_small_screen_bottom
                        )
                    }
                    viewModel.onCancelAction = {
                        messageMarshal.sendMessage(CancelMessage)
                    }
                    viewModel.onSaveAction = {
                        messageMarshal.sendMessage(StopMessage)
                    }

                    // Reloads the view model's state every time the view starts.
                    viewModel.refresh()
                }

                override fun onStop(owner: LifecycleOwner) {
                    super.onStop(owner)

                    viewModel.onCancelAction = null
                    viewModel.onSaveAction = null
                }
            })
        }
    }
}
