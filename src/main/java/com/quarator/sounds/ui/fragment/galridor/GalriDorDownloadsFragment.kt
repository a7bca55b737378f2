/*
 * Hosts the downloads screen as a dialog fragment. It builds a view over the fragment layout, then
 * two controllers, one for the list and one for the sort and edit menu. Both controllers share an
 * activity-scoped downloads view model, a fragment-scoped selection view model, that view and one
 * message marshal. Each controller is created only after the application reports it is
 * bootstrapped, and only if the fragment is still added. Messages the fragment does not handle
 * itself are forwarded to its parent.
 */
package com.quarator.sounds.ui.fragment.galridor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.flags.ui.DismissMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage
import app.messages.ShowSortingDialogMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.ShowContainerPageMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StoredStatsContextAdapter
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.downloads.GalriDorDownloadsView
import app.cells.DefaultTheme
import com.quarator.sounds.ui.viewcontroller.GalriDorDownloadsViewController
import com.quarator.sounds.ui.viewcontroller.galridor.GalriDorDownloadsMenuViewController
import com.quarator.sounds.ui.viewmodel.GalriDorDownloadsViewModel
import app.editablelist.EditableListViewModel
import com.quarator.sounds.util.DeviceUtils

class GalriDorDownloadsFragment : DialogFragment() {

    /**
     * Stays null until the bootstrap callback in createMainViewController runs; every use goes
     * through ?., so calls made earlier do nothing.
     */
    private var mainViewController: GalriDorDownloadsViewController? = null
    /**
     * Until this is set, action-view clicks do nothing and onOptionsItemSelected returns false.
     */
    private var menuViewController: GalriDorDownloadsMenuViewController? = null
    /**
     * Assigned in onViewCreated before either controller is created, since both constructors take
     * it.
     */
    private lateinit var downloadsView: GalriDorDownloadsView
    /**
     * Passed to both controllers, so their messages follow the forwarding and receiver rules set
     * in onViewCreated.
     */
    private val messageMarshal = MessageMarshal(this)

    private fun createDownloadsView(fragmentView: View): GalriDorDownloadsView {
        return GalriDorDownloadsView(
            fragmentView,
            DefaultTheme()
        )
    }

    /**
     * Reads the downloads view model scoped to the activity and the selection view model scoped to
     * this fragment, both through the application's viewFactory. The trailing lambda lets the main
     * controller ask the menu controller, if it exists yet, to refresh.
     */
    private fun createMainViewController() {
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            activity?.also { fragmentActivity ->
                val galriDorViewModel: GalriDorDownloadsViewModel by fragmentActivity.viewModels {
                    soundsContext.viewFactory
                }
                // The by-delegate is lazy, so the view model is only created when read on the next
                // line, after this check.
                if (!isAdded) { return@also }
                val downloadsViewModel = galriDorViewModel
                (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                    val selectionViewModel: EditableListViewModel by viewModels {
                        soundsContext.viewFactory
                    }
                    // Checked again because the second bootstrap callback may run after the
                    // fragment has been removed.
                    if (!isAdded) { return@whenBootstrapped }
                    mainViewController = GalriDorDownloadsViewController(downloadsViewModel, selectionViewModel, downloadsView, messageMarshal) {
                        menuViewController?.refresh()
                    }
                }
            }
        }
    }

    /**
     * Returns early while the fragment has no view, because the controller below needs
     * downloadsView, which is only assigned once a view exists.
     */
    private fun createMenuViewController() {
        if (view == null) { return }

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            activity?.also { fragmentActivity ->
                val galriDorViewModel: GalriDorDownloadsViewModel by fragmentActivity.viewModels {
                    soundsContext.viewFactory
                }
                if (!isAdded) { return@also }
                val downloadsViewModel = galriDorViewModel
                (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                    val selectionViewModel: EditableListViewModel by viewModels {
                        soundsContext.viewFactory
                    }
                    if (!isAdded) { return@whenBootstrapped }
                    // Gets the same inputs as the main controller plus the fragment's resources.
                    menuViewController = GalriDorDownloadsMenuViewController(downloadsViewModel, selectionViewModel, downloadsView, messageMarshal, resources)
                }
            }
        }

    }

    // On tablets the screen is shown as a dialog without its own toolbar
    private fun isTabletLayout(): Boolean {
        return DeviceUtils.isTablet(resources)
    }

    /**
     * Makes the layout's toolbar the action bar, with an up arrow and a title. If the activity is
     * not an AppCompatActivity, the safe calls skip every step.
     */
    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.downloads_toolbar)
        val parentActivity = (activity as? AppCompatActivity)
        parentActivity?.setSupportActionBar(toolbar)
        parentActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        parentActivity?.supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    /**
     * Sends one page view for MY_SOUNDS_DOWNLOADS through the activity-scoped view model, once
     * bootstrapped and only while still added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            activity?.also { fragmentActivity ->
                val galriDorViewModel: GalriDorDownloadsViewModel by fragmentActivity.viewModels {
                    soundsContext.viewFactory
                }
                if (!isAdded) { return@also }
                galriDorViewModel.sendPageView(Page(PageType.MY_SOUNDS_DOWNLOADS))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sorting_and_editing_toolbar, menu)

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val selectionViewModel: EditableListViewModel by viewModels {
                soundsContext.viewFactory
            }
            if (!isAdded) { return@whenBootstrapped }
            // Creates the fragment scoped view model before the edit actions are wired up
            selectionViewModel
            // The edit and done items use action views, which take the click themselves, so each
            // listener passes the item found by the clicked view's id to the menu controller.
            val toggleEditItem = menu.findItem(R.id.action_edit)
            val toggleEditView = toggleEditItem.actionView
            val doneEditItem = menu.findItem(R.id.action_done)
            val doneEditView = doneEditItem.actionView

            toggleEditView.setOnClickListener {
                menuViewController?.onOptionsItemSelected(menu.findItem(it.id))
            }
            doneEditView.setOnClickListener {
                menuViewController?.onOptionsItemSelected(menu.findItem(it.id))
            }
        }

        // This listener is set outside the bootstrap callback, so it exists at once but does
        // nothing until the menu controller is created.
        val sortItem = menu.findItem(R.id.action_sort)
        val sortView = sortItem.actionView
        sortView.setOnClickListener {
            menuViewController?.onOptionsItemSelected(menu.findItem(it.id))
        }

        // On phones the menu controller is created here, after the menu and toolbar exist; on
        // tablets onViewCreated already created it.
        if (!isTabletLayout()) {
            createMenuViewController()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_my_sounds_downloads, container, false)
    }

    override fun onDestroyView() {
        menuViewController?.onAttach()
        mainViewController?.onStart()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return menuViewController?.onOptionsItemSelected(item) ?: false
    }

    override fun onResume() {
        super.onResume()

        // Sizes the dialog window from dimension resources; when the fragment is not shown as a
        // dialog, dialog is null and the call is skipped.
        val width = resources.getDimensionPixelSize(R.dimen.dialog_width)
        val height = resources.getDimensionPixelSize(R.dimen.dialog_height)

        dialog?.window?.setLayout(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Messages of these types go to the parent's handler instead of being handled in this
        // fragment.
        messageMarshal.createForwarder().apply {
            setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
            setForwardingToParentFor<PlayOrPauseExistingPlayQueueMessage>()
            setForwardingToParentFor<DismissMessage>()
            setForwardingToParentFor<ShowContainerPageMessage>()
            setForwardingToParentFor<ShowSortingDialogMessage>()
            setForwardingToParentFor<SendQuickPlayOrPauseStatForPlayableItemMessage>()
        }
        // Converts the stored journey origin, and the programme context if present, before sending
        // the click; a null programme context stays null.
        messageMarshal.setMessageReceiver<SendDetailClickedExperimentStatMessage> {
            mainViewController?.sendClick(
                Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                StoredStatsContextAdapter.fromStored(it.journeyOrigin),
                it.programmeContext?.let { context -> StoredStatsContextAdapter.fromStored(context) }
            )
        }

        // Must come before both controller creations below, which read downloadsView.
        downloadsView = createDownloadsView(view)
        if (isTabletLayout()) {
            createMenuViewController()
        } else {
            setupToolbar(view)
        }
        // Created on every layout; its bootstrap callback may run later, so the list controller
        // can appear after the menu controller.
        createMainViewController()
    }
}
