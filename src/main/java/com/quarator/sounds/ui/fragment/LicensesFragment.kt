/*
 * Shows the licenses list either as a dialog or embedded as a page, and decides where its
 * DismissMessage goes. Once the application is bootstrapped, onCreate records a page view and
 * onViewCreated puts the toolbar into the activity's action bar and binds a LicensesPresenter to a
 * RecyclerLicenseListView. The presenter sends messages through the fragment's MessageMarshal.
 * onViewCreated adds one DismissMessage receiver to that marshal, and onDestroyView removes it, so
 * the view can be created again.
 */
package com.quarator.sounds.ui.fragment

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
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.container4.LicensesViewModel
import app.containerpage.LicensesPresenter
import app.messages.NavigateUpMessage as DismissMessage
import app.ui.binding.RecyclerToolbarBinding
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.util.Logger
import licenses.RecyclerLicenseListView

class LicensesFragment : DialogFragment() {
    private var toolbarController: LicensesPresenter? = null
    /**
     * Set only in onCreateDialog, which runs only when the fragment is shown as a dialog; when
     * embedded it stays false.
     */
    private var isDialogMode: Boolean = false
    private val messageMarshal = MessageMarshal(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped {
            // The viewModels delegate is lazy, so the factory from the bootstrapped context is
            // used on first access.
            val pageViewModel by viewModels<LicensesViewModel> { it.viewFactory }

            // The bootstrap callback may run after the fragment is detached, so the page view is
            // tracked only while it is added.
            if (isAdded) pageViewModel.trackPageView(Page(PageType.LICENCES))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isDialogMode = true
        // Set before super.onCreateDialog so the dialog it builds uses this style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_settings)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items already in the menu, so this page adds none of its own.
        menu.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, the fragment's menu callbacks are not called and toolbar item clicks never
        // reach the presenter.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_licenses, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns false until the presenter exists, leaving the item to other handlers.
        return toolbarController?.onOptionsItemSelected(item) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val pageViewModel by viewModels<LicensesViewModel> { soundsContext.viewFactory }

            if (isAdded) {
                val toolbarBinding = RecyclerToolbarBinding.bind(view)
                val activity = activity
                if (activity is AppCompatActivity) {
                    activity.setSupportActionBar(toolbarBinding.toolbar)
                    activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }
                val toolbarViewController = LicensesPresenter(pageViewModel, messageMarshal)
                toolbarViewController.bindView(RecyclerLicenseListView(toolbarBinding))
                toolbarController = toolbarViewController
            }
        }

        // Shown as a dialog it closes itself, otherwise the enclosing handler takes the message
        val messageReceiver: (DismissMessage) -> Unit = { message ->
            if (isDialogMode) {
                dismiss()
            } else {
                FragmentHandlerLookup.findMessageHandler(this)?.handleMessage(message)
            }
        }

        // Register the receiver; only one receiver is allowed per message class
        val messageClass = DismissMessage::class
        // A second registration without onDestroyView in between throws here.
        if (messageMarshal.messageReceivers.containsKey(messageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + messageClass.simpleName
            )
        }
        // The map is copied, changed and assigned back instead of being changed in place.
        val messageReceivers = messageMarshal.messageReceivers.toMutableMap()
        messageReceivers[messageClass] = { message: Message ->
            if (message is DismissMessage) {
                messageReceiver(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + messageClass
                )
            }
        }
        messageMarshal.messageReceivers = messageReceivers.toMap()
    }

    override fun onDestroyView() {
        // Removing the key lets the next onViewCreated register again without the duplicate check
        // throwing.
        messageMarshal.messageReceivers = messageMarshal.messageReceivers - DismissMessage::class
        super.onDestroyView()
    }
}
