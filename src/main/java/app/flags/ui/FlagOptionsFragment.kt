/*
 * Shows a flag's variants in a dialog fragment. onViewCreated waits for the application to finish
 * bootstrapping to get a FlagViewModel, selects the flag read from the arguments, and then builds
 * a FlagPresenter from the view, an adapter factory and a message marshal that forwards
 * NavigateUpMessage to the parent handler. On non-tablet layouts the toolbar becomes the
 * activity's action bar with an up arrow, and on tablets onResume sets the dialog size. Options
 * menu selections go to the presenter first.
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
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.ui.binding.ListScreenBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class FlagOptionsFragment : DialogFragment() {
    /**
     * Stays null until the coroutine in onViewCreated builds it, so menu selections before that
     * fall through to the superclass.
     */
    private var presenter: FlagPresenter? = null
    /**
     * Argument contract: callers write the flag with putFlag, and onViewCreated reads it back with
     * getFlag under the same key.
     */
    object FlagOptionsArgs {
        fun putFlag(bundle: Bundle, message: ShowFlagOptionsMessage) {
            bundle.putParcelable(FLAG_KEY, message.flag)
        }

        /**
         * Throws IllegalArgumentException when the bundle has no flag under FLAG_KEY.
         */
        fun getFlag(bundle: Bundle): FlagListItem.Flag {
            return bundle.getParcelable(FLAG_KEY)
                ?: throw IllegalArgumentException("Bundle was missing flag id")
        }

        private const val FLAG_KEY = "FlagOptionsFragment_Flag"
    }

    // Creates a marshal that passes NavigateUpMessage on to the parent handler
    private fun createMessageMarshal(): MessageMarshal {
        val marshal = MessageMarshal(this)
        val forwarder = marshal.forwarder
        val target = forwarder.marshal
        // If there is no parent handler, the safe call drops the message.
        val forwardToParent: (Message) -> Unit = { message ->
            forwarder.getParentMessageHandler()?.handleMessage(message)
        }
        val messageClass = NavigateUpMessage::class
        // Registering NavigateUpMessage twice throws rather than replacing the first handler.
        if (target.handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : ${messageClass.simpleName}"
            )
        }
        // The handlers are copied into a mutable map, given the new entry and stored back as a new
        // read-only map, so target.handlers is replaced rather than changed in place.
        val handlers = target.handlers.toMutableMap()
        handlers[messageClass] = { message: Message ->
            if (message is NavigateUpMessage) {
                forwardToParent(message)
            } else {
                // Messages other than NavigateUpMessage are logged and dropped.
                Logger2.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                )
            }
        }
        target.handlers = handlers.toMap()
        return marshal
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle runs before super.onCreateDialog so the no-title style and theme apply to the
        // dialog being created.
        setStyle(STYLE_NO_TITLE, R.style.FlagListThemeWithNoWindowBackground)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ListScreenBinding.inflate(inflater, container, false)

        val resources = binding.root.resources
        // Only non-tablet layouts use the toolbar as the action bar, and only when the activity is
        // an AppCompatActivity.
        if (!resources.isTabletLayout()) {
            (activity as? AppCompatActivity)?.apply {
                setSupportActionBar(binding.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowTitleEnabled(false)
            }
        }

        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true when the presenter handles the item, and otherwise falls back to the
        // default handling, including while presenter is null.
        return presenter?.onOptionsItemSelected(item) == true || super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the tablet dialog size is set again each time the fragment
        // comes back.
        if (resources.isTabletLayout()) {
            setDialogSize(
                landscapeWidth = R.dimen.dialog_fragment_width,
                landscapeHeight = R.dimen.dialog_fragment_height
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // Suspends until whenBootstrapped calls back. If the context is not a
            // SoundsApplication, or the fragment is no longer added, nothing resumes it and the
            // coroutine ends only when lifecycleScope cancels it.
            val viewModel = suspendCancellableCoroutine<FlagViewModel> { continuation ->
                (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                    val flagViewModel: FlagViewModel by viewModels { soundsContext.viewFactory }
                    if (isAdded) {
                        continuation.resume(flagViewModel)
                    }
                }
            }

            // requireArguments throws IllegalStateException if no arguments were set, and getFlag
            // throws if the flag is missing.
            viewModel.selectFlag(FlagOptionsArgs.getFlag(requireArguments()))

            // Binds the view inflated in onCreateView instead of inflating again; from here on,
            // the local view shadows the parameter.
            val binding = ListScreenBinding.bind(view)
            val view = FlagOptionsView(binding)

            // The presenter gets viewLifecycleOwner, which is tied to the fragment's view rather
            // than to the fragment.
            presenter = FlagPresenter(
                viewModel = viewModel,
                view = view,
                lifecycleOwner = viewLifecycleOwner,
                messageHandler = createMessageMarshal(),
                createFlagOptionsAdapter = { onClickListener -> FlagOptionsAdapter(onClickListener) }
            )
        }
    }
}
