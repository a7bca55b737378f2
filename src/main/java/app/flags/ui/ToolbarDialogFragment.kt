/*
 * Shows a list of flags in a dialog fragment, driven by a presenter that is built once the
 * application has finished bootstrapping. On phone layouts the layout's toolbar becomes the
 * activity's action bar, and on tablet layouts the dialog is resized to fixed dimensions in
 * onResume. onViewCreated waits for the view model, binds the list view, builds a message bus and
 * creates the presenter, which also receives menu selections. The bus sends NavigateUpMessage to
 * the parent handler and routes ShowFlagOptionsMessage by layout size.
 */
package app.flags.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.common2.Logger2
import app.common2.isTabletLayout
import app.common2.setDialogSize
import app.common2.showDialog
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.sounds.ui.FragmentScreen
import app.sounds.ui.findMessageHandler
import app.ui.binding.RecyclerScreenBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class ToolbarDialogFragment : DialogFragment() {
    /**
     * Stays null until the coroutine in onViewCreated finishes, so early menu selections fall
     * through to the default handling.
     */
    private var presenter: FlagsPresenter? = null

    /**
     * Each handler is registered by copying the handler map, adding one entry and assigning the
     * result back. An IllegalStateException is thrown if a handler for that message class is
     * already present.
     */
    private fun createMessageBus(isRegularSize: Boolean): MessageMarshal {
        return MessageMarshal(this@ToolbarDialogFragment).apply {
            // NavigateUpMessage is forwarded to the parent handler through the forwarding marshal
            val forwarding = this.forwarding
            val forwardingMarshal = forwarding.marshal
            // The handler receives any Message, but only NavigateUpMessage is acted on; other
            // types are just logged. If the parent handler provider returns null, the message is
            // dropped.
            val noArgListener: (Message) -> Unit = { it: Message ->
                if (it is NavigateUpMessage) {
                    forwarding.parentHandlerProvider.invoke()?.handleMessage(it)
                } else {
                    Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${it::class} with receiver for ${NavigateUpMessage::class}")
                }
            }
            // Only one handler may be registered per message class
            if (forwardingMarshal.handlers.containsKey(NavigateUpMessage::class)) {
                throw IllegalStateException("Only one message handler should be set for this message class : ${NavigateUpMessage::class.simpleName}")
            }
            val noArgHandlers = forwardingMarshal.handlers.toMutableMap()
            noArgHandlers[NavigateUpMessage::class] = noArgListener
            forwardingMarshal.handlers = noArgHandlers.toMap()

            // isRegularSize comes from the tablet-layout check in onViewCreated.
            val flagOptionsListener: (Message) -> Unit = { it: Message ->
                if (it is ShowFlagOptionsMessage) {
                    // On tablet layouts the options open as a separate dialog, with the message
                    // stored in its arguments. Otherwise the message is passed to an enclosing
                    // handler and dropped if none is found.
                    if (isRegularSize) {
                        val optionsFragment = FlagOptionsFragment()
                        val bundle = Bundle()
                        FlagOptionsFragment.FlagOptionsArgs.putFlag(bundle, it)
                        optionsFragment.arguments = bundle
                        optionsFragment.showDialog(parentFragmentManager, FragmentScreen.FLAG_OPTIONS_FRAGMENT.tag)
                    } else {
                        findMessageHandler()?.handleMessage(it)
                    }
                } else {
                    Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${it::class} with receiver for ${ShowFlagOptionsMessage::class}")
                }
            }
            if (handlers.containsKey(ShowFlagOptionsMessage::class)) {
                throw IllegalStateException("Only one message handler should be set for this message class : ${ShowFlagOptionsMessage::class.simpleName}")
            }
            val flagOptionsHandlers = handlers.toMutableMap()
            flagOptionsHandlers[ShowFlagOptionsMessage::class] = flagOptionsListener
            handlers = flagOptionsHandlers.toMap()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style must be set before super.onCreateDialog, so that the dialog is built untitled
        // with the app's dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Sounds_v4_Dialog)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = RecyclerScreenBinding.inflate(inflater, container, false)

        val isTabletLayout = viewBinding.root.resources.isTabletLayout()
        if (!isTabletLayout) {
            // Configure toolbar
            viewBinding.also {
                // If the host is not an AppCompatActivity, no action bar is set up.
                val activity = activity as? AppCompatActivity
                activity?.run {
                    setSupportActionBar(it.toolbar)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }
            }
        }

        return viewBinding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns false when the presenter does not exist yet or does not handle the item, so the
        // default handling runs.
        val handled = presenter?.onMenuItemSelected(item) ?: false
        return handled || super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val isTabletLayout = resources.isTabletLayout()
        if (isTabletLayout) {
            // This runs on every resume, so the size is reapplied after the dialog returns to the
            // foreground.
            setDialogSize(R.dimen.v4_flags_dialog_width, R.dimen.v4_flags_dialog_height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // Resumes only if the application is a SoundsApplication and the fragment is still
            // added once bootstrapping completes. Otherwise the coroutine stays suspended until
            // lifecycleScope cancels it.
            val vm: FlagsViewModel = suspendCancellableCoroutine {
                (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { ctx ->
                    val viewModel: FlagsViewModel by viewModels<FlagsViewModel> { ctx.viewFactory }
                    if (isAdded) it.resume(viewModel)
                }
            }

            // Binds the already inflated view instead of inflating a second layout.
            val viewBinding = RecyclerScreenBinding.bind(view)
            val listView = FlagListView(viewBinding)

            val bus =
                createMessageBus(view.resources.isTabletLayout())
            presenter = FlagsPresenter(
                vm,
                listView,
                viewLifecycleOwner,
                bus
            ) {
                // The presenter receives a factory and creates the adapter itself from the
                // argument it supplies.
                FlagListAdapter(it)
            }
        }
    }
}
