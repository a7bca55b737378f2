/*
 * Hosts the debug menu in a dialog whose chrome depends on layout: on tablets the dialog is given
 * a fixed size in onResume, otherwise the dialog's toolbar becomes the activity's action bar with
 * an up arrow. Once the application is bootstrapped, onViewCreated wires a DebugMenuPresenter to
 * its view, its view model and a MessageMarshal from createHub, then adds callbacks that open the
 * ratings prompt or a highlight dialog. createHub sends navigation, toast, status and snackbar
 * messages up to the parent handler. It handles dismiss, logging and debug ratings messages here
 * or hands them to the enclosing handler.
 */
package app.debugmenu

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.common2.Logger2
import app.common2.isTabletLayout
import app.flags.ui.DismissMessage
import app.flags.ui.ToolbarDialogFragment
import app.highlight.HighlightArguments
import app.highlight.HighlightDialogFragment
import app.logs.LogModule
import app.logs.LoggingFragment
import app.message.ShowSnackbarMessage
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.messages.ShowDebugRatingsPromptMessage
import app.messages.ShowToastMessage
import app.ratings.prompt.RatingsPromptDialogFragment
import app.sounds.ui.FragmentScreen
import app.sounds.ui.findMessageHandler
import app.statusmessage.ShowStatusMessage
import app.ui.binding.ButtonPanelBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.util.FragmentNavigator
import ratings.DisplayPoint
import ratings.RatingsPromptViewModel

class SoundsDialogFragment : DialogFragment() {
    /**
     * Stays null until the bootstrap callback in onViewCreated runs while the fragment is still
     * added, so every use goes through a safe call.
     */
    private var menuHandler: DebugMenuPresenter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must come before super.onCreateDialog, which builds the dialog with the theme set here;
        // called afterwards, the theme would not reach this dialog.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Sounds_Dialog_RemoteConfigDetailsDialog)

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ButtonPanelBinding.inflate(inflater, container, false)

        // On tablets the toolbar is left alone and the activity's action bar is not replaced.
        if (!binding.root.resources.isTabletLayout()) {
            (activity as? AppCompatActivity)?.apply {
                setSupportActionBar(binding.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }

        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Before the presenter exists, or when it does not consume the item, the call falls
        // through to the default handling.
        return menuHandler?.handleHomeItem(item) == true || super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume so the tablet size is applied again each time the dialog comes back
        // to the front.
        if (resources.isTabletLayout()) {
            FragmentNavigator.setDialogSize(this, R.dimen.manage_account_width, R.dimen.manage_account_height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = ButtonPanelBinding.bind(view)
        val debugMenuView = DebugMenuView(binding)

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val viewModel by viewModels<DebugMenuViewModel> { soundsContext.viewFactory }

            // The bootstrap callback can run after the fragment has been removed, so the presenter
            // is only built while it is still attached.
            if (isAdded) {
                // The hub is built with the tablet flag, so on a tablet isRegularSize is true and
                // dismiss or logging messages open dialogs directly.
                menuHandler = DebugMenuPresenter(viewModel, debugMenuView, createHub(view.resources.isTabletLayout()))

                menuHandler?.setDebugLevelCallback { prompt ->
                    (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                        activity?.apply {
                            // Inside activity?.apply the innermost receiver is the activity, so
                            // this view model is activity-scoped and shared with other fragments
                            // of that activity; isAdded and parentFragmentManager below still
                            // resolve to this fragment.
                            val viewModel by viewModels<RatingsPromptViewModel> { soundsContext.viewFactory }

                            if (isAdded) {
                                // Shows the prompt for the display point carried by the
                                // presenter's value, with no check of whether the prompt should
                                // appear.
                                RatingsPromptDialogFragment().showPrompt(
                                    parentFragmentManager,
                                    viewModel,
                                    prompt.ratingsPromptDisplayPoint
                                )
                            }
                        }
                    }
                }

                menuHandler?.setHighlightCallback { highlight ->
                    val arguments =
                        Bundle().also {
                            // The highlight is written into a fresh Bundle that becomes the new
                            // dialog's arguments.
                            HighlightArguments.putArguments(
                                it,
                                highlight
                            )
                        }

                    HighlightDialogFragment.show(parentFragmentManager, arguments)
                }
            }
        }
    }

    /**
     * Each registration first throws IllegalStateException if its class already has a handler,
     * then copies the map, adds the entry and stores a read-only copy back, so a duplicate fails
     * before anything is replaced. Registration order matters only for which duplicate throws
     * first.
     */
    private fun createHub(isRegularSize: Boolean): MessageMarshal {
        val marshal = MessageMarshal(this)

        // These messages are passed on to the handler supplied by the forwarding scope
        val forwarding = marshal.forwarding

        val forwardedTarget = forwarding.marshal
        val forwardedClass = NavigateUpMessage::class
        if (forwardedTarget.handlers.containsKey(forwardedClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + forwardedClass.simpleName)
        }
        // If no parent handler is found the message is dropped without logging; a message of
        // another class only gets a log line.
        val forwardedHandler: (Message) -> Unit = { message ->
            if (message is NavigateUpMessage) {
                forwarding.getParentMessageHandler()?.handleMessage(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $forwardedClass"
                )
            }
        }
        // Replacing the whole map rather than mutating it keeps the stored handlers read-only
        // between registrations.
        forwardedTarget.handlers = forwardedTarget.handlers.toMutableMap().apply {
            put(forwardedClass, forwardedHandler)
        }.toMap()

        val toastTarget = forwarding.marshal
        val toastClass = ShowToastMessage::class
        if (toastTarget.handlers.containsKey(toastClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + toastClass.simpleName)
        }
        // Same forwarding pattern as for NavigateUpMessage, for toast messages.
        val toastHandler: (Message) -> Unit = { message ->
            if (message is ShowToastMessage) {
                forwarding.getParentMessageHandler()?.handleMessage(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $toastClass"
                )
            }
        }
        toastTarget.handlers = toastTarget.handlers.toMutableMap().apply {
            put(toastClass, toastHandler)
        }.toMap()

        val statusTarget = forwarding.marshal
        val statusClass = ShowStatusMessage::class
        if (statusTarget.handlers.containsKey(statusClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + statusClass.simpleName)
        }
        // Same forwarding pattern, for status messages.
        val statusHandler: (Message) -> Unit = { message ->
            if (message is ShowStatusMessage) {
                forwarding.getParentMessageHandler()?.handleMessage(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $statusClass"
                )
            }
        }
        statusTarget.handlers = statusTarget.handlers.toMutableMap().apply {
            put(statusClass, statusHandler)
        }.toMap()

        val snackbarTarget = forwarding.marshal
        val snackbarClass = ShowSnackbarMessage::class
        if (snackbarTarget.handlers.containsKey(snackbarClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + snackbarClass.simpleName)
        }
        // Same forwarding pattern, for snackbar messages.
        val snackbarHandler: (Message) -> Unit = { message ->
            if (message is ShowSnackbarMessage) {
                forwarding.getParentMessageHandler()?.handleMessage(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $snackbarClass"
                )
            }
        }
        snackbarTarget.handlers = snackbarTarget.handlers.toMutableMap().apply {
            put(snackbarClass, snackbarHandler)
        }.toMap()

        val dismissClass = DismissMessage::class
        // This and the next two classes are registered on the local marshal, so this fragment
        // handles them itself.
        if (marshal.handlers.containsKey(dismissClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + dismissClass.simpleName)
        }
        val dismissHandler: (Message) -> Unit = { message ->
            if (message is DismissMessage) {
                // On a tablet the flags screen opens as its own dialog with the FLAGS_FRAGMENT
                // tag; on a phone the message goes to the nearest enclosing handler, which decides
                // the navigation.
                if (isRegularSize) {
                    FragmentNavigator.show(ToolbarDialogFragment(), parentFragmentManager, FragmentScreen.FLAGS_FRAGMENT.tag)
                } else {
                    findMessageHandler()?.handleMessage(message)
                }
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $dismissClass"
                )
            }
        }
        marshal.handlers = marshal.handlers.toMutableMap().apply {
            put(dismissClass, dismissHandler)
        }.toMap()

        val logModuleClass = LogModule::class
        if (marshal.handlers.containsKey(logModuleClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + logModuleClass.simpleName)
        }
        val logModuleHandler: (Message) -> Unit = { message ->
            if (message is LogModule) {
                // Same split as for dismiss: a logging dialog on tablets, otherwise handed to the
                // enclosing handler.
                if (isRegularSize) {
                    FragmentNavigator.show(LoggingFragment(), parentFragmentManager, FragmentScreen.LOGGING_FRAGMENT.tag)
                } else {
                    findMessageHandler()?.handleMessage(message)
                }
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $logModuleClass"
                )
            }
        }
        marshal.handlers = marshal.handlers.toMutableMap().apply {
            put(logModuleClass, logModuleHandler)
        }.toMap()

        val ratingsPromptClass = ShowDebugRatingsPromptMessage::class
        if (marshal.handlers.containsKey(ratingsPromptClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + ratingsPromptClass.simpleName)
        }
        val ratingsPromptHandler: (Message) -> Unit = { message ->
            if (message is ShowDebugRatingsPromptMessage) {
                (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                    val viewModel by viewModels<RatingsPromptViewModel> { soundsContext.viewFactory }

                    // Unlike the debug level callback, this path shows the prompt only if the view
                    // model allows it for the DEBUG display point without playback, and only while
                    // the fragment is attached.
                    if (isAdded && viewModel.shouldShowPromptWithoutPlayback(DisplayPoint.DEBUG)) {
                        FragmentNavigator.show(
                            RatingsPromptDialogFragment(),
                            parentFragmentManager,
                            "RatingsPromptDialogFragment"
                        )
                    }
                }
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $ratingsPromptClass"
                )
            }
        }
        marshal.handlers = marshal.handlers.toMutableMap().apply {
            put(ratingsPromptClass, ratingsPromptHandler)
        }.toMap()

        // The returned marshal holds the dismiss, logging and ratings handlers; the forwarded ones
        // live on the forwarding scope's marshal.
        return marshal
    }
}
