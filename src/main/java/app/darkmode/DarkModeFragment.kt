/*
 * Shows the dark mode settings screen either as a full-screen dialog or as an embedded fragment.
 * onViewCreated binds the toolbar and registers a NavigateUpMessage handler on the fragment's
 * marshal. Once the application is bootstrapped, it builds a view model and a DarkModePresenter
 * over a DarkModeRadioView. Menu clicks go to the presenter, which sends navigate-up back through
 * that same marshal, and onDestroyView unregisters the handler.
 */
package app.darkmode

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.common2.Logger2
import app.common2.isTabletLayout
import app.common2.setDialogSizeFromBase
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.sounds.ui.findMessageHandler
import app.ui.binding.ToolbarIncludeBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import kotlin.LazyThreadSafetyMode

class DarkModeFragment : DialogFragment() {

    private val messageMarshal = MessageMarshal(this)
    /**
     * Set only in onCreateDialog, which DialogFragment calls when the fragment is shown as a
     * dialog; it decides whether navigate-up dismisses or is forwarded.
     */
    private var dialogStyled: Boolean = false
    /**
     * Stays null until the bootstrapped callback in onViewCreated builds it, so earlier menu
     * clicks are reported as unhandled.
     */
    private var presenter: DarkModePresenter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogStyled = true
        // The style must be set before super builds the dialog, so that the no-title full-screen
        // theme applies to it.
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_AppTheme_DialogFullScreen)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this, the toolbar's home button never reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.darkmode_header, container, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean = presenter?.handleMenuItem(item) ?: false

    override fun onResume() {
        super.onResume()
        if (resources.getBoolean(R.bool.is_tablet)) {
            // On tablets the dialog is sized from a base width dimension and a width-height
            // difference dimension.
            setDialogSizeFromBase(baseSizeId = R.dimen.base_dialog_width, differenceId = R.dimen.base_dialog_width_height_difference)
        }
    }

    override fun onDestroyView() {
        // Removing the entry lets a recreated view register its handler again without the
        // duplicate check throwing.
        messageMarshal.handlers = messageMarshal.handlers - NavigateUpMessage::class
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbarIncludeBinding = ToolbarIncludeBinding.bind(view)

        // Only phone layouts make the toolbar the action bar, which supplies the home button that
        // the presenter handles.
        if (!resources.isTabletLayout()) {
            (activity as? AppCompatActivity)?.run {
                setSupportActionBar(toolbarIncludeBinding.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }

        val handler: (NavigateUpMessage) -> Unit = { message ->
            if (dialogStyled) {
                dismiss()
            } else {
                // When embedded, navigate-up is passed to an enclosing handler; if none is found,
                // the message is dropped.
                findMessageHandler()?.handleMessage(message)
            }
        }

        // Only one handler may be registered per message class
        val messageClass = NavigateUpMessage::class
        // A second registration on the same marshal throws, so this block may run only once per
        // view; onDestroyView removes the entry again.
        if (messageMarshal.handlers.containsKey(messageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + messageClass.simpleName)
        }
        val handlers = messageMarshal.handlers.toMutableMap()
        // The marshal stores handlers as functions of any Message, so this wrapper narrows the
        // type and logs other messages instead of failing on them.
        handlers[messageClass] = { message: Message ->
            if (message is NavigateUpMessage) {
                handler(message)
            } else {
                Logger2.debug(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                )
            }
        }
        messageMarshal.handlers = handlers.toMap()

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val ownerProducer = { this }
            // The view model lives in this fragment's ViewModelStore and is created by the
            // application's view factory when it is first read.
            val owner: Lazy<ViewModelStoreOwner> = lazy(LazyThreadSafetyMode.NONE) { ownerProducer() }
            val viewModel: DarkModeViewModel by createViewModelLazy(
                DarkModeViewModel::class,
                { owner.value.viewModelStore },
                {
                    (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                        ?: CreationExtras.Empty
                },
                { soundsContext.viewFactory }
            )
            // Skips building the presenter if the fragment is no longer added when the callback
            // runs.
            if (isAdded) {
                presenter = DarkModePresenter(
                    viewModel = viewModel,
                    view = DarkModeRadioView(toolbarIncludeBinding),
                    messageMarshal = messageMarshal,
                    recreateUISystemCallback = {
                        this.activity?.recreate()
                    }
                )
            }
        }
    }
}
