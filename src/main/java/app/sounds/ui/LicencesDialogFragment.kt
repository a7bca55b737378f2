/*
 * Shows the licence list full screen as a dialog. Tracking the page view and building the
 * presenter both wait until the application finishes bootstrapping, and both check isAdded because
 * the callback can run after the fragment is detached. onViewCreated also registers the one
 * NavigateUpMessage handler on messageBus. That handler dismisses the dialog when it is shown as
 * one and otherwise forwards the message to findMessageHandler. Options items go to the presenter
 * once it exists.
 */
package app.sounds.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.common2.Logger2
import app.container4.LicensesViewModel
import app.containerpage.LicensesPresenter
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.ui.binding.RecyclerToolbarBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import licenses.RecyclerLicenseListView

class LicencesDialogFragment : DialogFragment() {

    private var presenter: LicensesPresenter? = null
    /**
     * Becomes true only in onCreateDialog, which the framework calls only when the fragment shows
     * as a dialog. When the fragment is embedded instead, navigate-up is forwarded rather than
     * dismissing.
     */
    private var dismissRequested: Boolean = false
    /**
     * Its handlers map is replaced as a whole in onViewCreated rather than changed in place.
     */
    private val messageBus = MessageMarshal(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val soundsApp = context?.applicationContext as? SoundsApplication
        soundsApp?.whenBootstrapped { soundsContext ->
            val vm: LicensesViewModel by viewModels { soundsContext.viewFactory }

            // Skips tracking if the fragment was removed before bootstrapping finished.
            if (isAdded) {
                vm.trackPageView(Page(PageType.LICENCES))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dismissRequested = true
        // Set before super.onCreateDialog so the dialog it builds uses the full-screen style with
        // no title.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, the options menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.recycler_toolbar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarBinding = RecyclerToolbarBinding.bind(view)

        // The toolbar becomes the action bar only under an AppCompatActivity, and its home button
        // then reaches onOptionsItemSelected.
        val appCompatActivity = activity as? AppCompatActivity
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(toolbarBinding.toolbar)
            appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        val soundsApp = context?.applicationContext as? SoundsApplication
        soundsApp?.whenBootstrapped { soundsContext ->
            val vm: LicensesViewModel by viewModels { soundsContext.viewFactory }

            if (isAdded) {
                // presenter stays null until this callback runs, so onOptionsItemSelected returns
                // false before then.
                presenter = LicensesPresenter(vm, messageBus).apply {
                    bindView(RecyclerLicenseListView(toolbarBinding))
                }
            }
        }

        val closeHandler: (NavigateUpMessage) -> Unit = { message ->
            if (dismissRequested) {
                dismiss()
            } else {
                findMessageHandler()?.handleMessage(message)
            }
        }

        // Only one handler may be registered per message class
        val messageClass = NavigateUpMessage::class
        // The check runs before the copy, so a second registration throws instead of silently
        // replacing the first handler.
        if (messageBus.handlers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        // Copies the current map, adds the entry, and assigns an immutable copy back.
        val handlers = messageBus.handlers.toMutableMap()
        // The entry accepts any Message; anything other than NavigateUpMessage is logged and ignored.
        handlers[messageClass] = { message: Message ->
            if (message is NavigateUpMessage) {
                closeHandler(message)
            } else {
                Logger2.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + messageClass
                )
            }
        }
        messageBus.handlers = handlers.toMap()
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With no presenter, false lets the item pass on to other handlers.
        return presenter?.onOptionsItemSelected(item) ?: false
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item already in the menu, so this fragment adds nothing to it.
        menu.clear()
    }
}
