/*
 * The fragment shows the favourites list for whichever module the activity's home view model
 * reports as active. It connects a swipe-refresh view, a main view controller and an edit/done
 * menu controller. Every view-model lookup waits for the application's bootstrap callback and
 * rechecks isAdded, so the controllers may appear only after onViewCreated has returned. Messages
 * the fragment does not handle go to the parent. The experiment detail-click message becomes a
 * click stat sent through the main controller.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.flags.ui.DismissMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.ShowContainerPageMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.favourites.ui.FavouritesView
import app.ui.binding.SwipeRefreshBinding
import com.quarator.sounds.ui.viewcontroller.galridor.GalriDorFavouritesMenuViewController
import com.quarator.sounds.ui.viewcontroller.galridor.GalriDorFavouritesViewController
import app.container4.ActiveModuleProvider
import app.container4.GalriDorHomeViewModel
import app.container4.ModuleContainerViewModel
import app.container4.RmsModuleViewModel
import app.editablelist.EditableListViewModel
import com.quarator.sounds.util.DeviceUtils

class GalriDorFavouritesFragment : Fragment() {
    private val messageMarshal: MessageMarshal = MessageMarshal(this)
    /**
     * Stays null until the bootstrap callbacks run with an active module. Every use goes through
     * ?., so earlier calls do nothing.
     */
    private var viewController: GalriDorFavouritesViewController? = null
    /**
     * Assigned in onViewCreated, before either controller is built, because both controllers take
     * this view.
     */
    private lateinit var favouritesView: FavouritesView
    /**
     * On tablets this is built in onViewCreated, and on phones in onCreateOptionsMenu. The main
     * controller's refresh callback reads it lazily, so it may still be null at that point.
     */
    private var menuViewController: GalriDorFavouritesMenuViewController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the page type on the fragment-scoped ModuleContainerViewModel. This is skipped when
        // no module is active.
        favouritesViewModelAction {
            it.setPageType(PageType.MY_SOUNDS_CONTENT_LIST)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call, onCreateOptionsMenu is never invoked, and on phones the menu
        // controller would never be created.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_my_sounds_favourites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        favouritesView = FavouritesView(SwipeRefreshBinding.bind(view))

        createMainViewController()

        // Phones get the view's toolbar as the support action bar, so the options menu appears
        // there. The menu controller is then built once that menu is inflated.
        if (isTabletLayout()) {
            createMenuViewController()
        } else {
            setupToolbar(view)
        }

        // Messages this fragment doesn't handle itself go up to the parent
        messageMarshal.fragmentMessageForwarder.apply {
            setForwardingToParentFor<DismissMessage>()
            setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
            setForwardingToParentFor<ShowContainerPageMessage>()
            setForwardingToParentFor<PlayOrPauseExistingPlayQueueMessage>()
            setForwardingToParentFor<SendQuickPlayOrPauseStatForPlayableItemMessage>()
        }

        // Turns the message's journey origin and programme context into a click stat. The stat is
        // dropped while the main controller is still null.
        messageMarshal.setMessageReceiver<SendDetailClickedExperimentStatMessage> { msg ->
            viewController?.sendClickStat(Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER, msg.journeyOrigin, msg.programmeContext)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewController?.onViewDetached()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.editing_toolbar, menu)
        val editAction = menu.findItem(R.id.action_edit).actionView
        val doneAction = menu.findItem(R.id.action_done).actionView

        // Action views take their own clicks, so each listener looks up the menu item whose id
        // equals the clicked view's id. It then passes that item to the same handler that
        // onOptionsItemSelected uses.
        editAction.setOnClickListener { menuViewController?.onOptionsItemSelected(menu.findItem(it.id)) }
        doneAction.setOnClickListener { menuViewController?.onOptionsItemSelected(menu.findItem(it.id)) }

        if (!isTabletLayout()) {
            createMenuViewController()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns false while no menu controller exists, so the system keeps its default handling.
        return menuViewController?.onOptionsItemSelected(item) ?: false
    }

    private fun createMainViewController() {
        // The refresh lambda lets the main controller update the menu controller, which may be
        // created later.
        favouritesViewModelAction { favouritesViewModel ->
            viewController = GalriDorFavouritesViewController(
                    resources,
                    favouritesView,
                    favouritesViewModel,
                    messageMarshal,
                    { menuViewController?.refresh() })
        }
    }

    private fun createMenuViewController() {
        // Nothing is built if the fragment no longer has a view.
        view?.let {
            favouritesViewModelAction { favouritesViewModel ->
                (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                    val selectedFavouritesViewModel: EditableListViewModel by viewModels { soundsContext.viewFactory } // Scoped to this fragment
                    // The bootstrap callback may run after the fragment has been detached, and
                    // this check stops a controller from being built then.
                    if (isAdded) {
                        menuViewController = GalriDorFavouritesMenuViewController(favouritesViewModel, selectedFavouritesViewModel, favouritesView, resources, messageMarshal)
                    }
                }
            }
        }
    }

    /**
     * Resolves the active module first, then the fragment-scoped EditableListViewModel, then the
     * fragment-scoped ModuleContainerViewModel, each after bootstrap. It attaches the first two to
     * the third on every call before running the action. Because the view models are
     * fragment-scoped, repeated calls reassign the same instances.
     */
    private fun favouritesViewModelAction(action: (ModuleContainerViewModel) -> Unit) {
        moduleViewModelAction { moduleViewModel ->
            (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                val selectedFavouritesViewModel: EditableListViewModel by viewModels { soundsContext.viewFactory } // Scoped to this fragment
                if (isAdded) {
                    (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { innerSoundsContext ->
                        val favouritesViewModel: ModuleContainerViewModel by viewModels { innerSoundsContext.viewFactory } // Scoped to this fragment
                        if (isAdded) {
                            favouritesViewModel.moduleViewModel = moduleViewModel
                            favouritesViewModel.editableListViewModel = selectedFavouritesViewModel
                            action(favouritesViewModel)
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips the action quietly when no module is selected; a GalriDorHomeViewModel that is not an
     * ActiveModuleProvider makes the cast throw.
     */
    private fun moduleViewModelAction(action: (RmsModuleViewModel) -> Unit) {
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            activity?.let { activity ->
                val profileViewModel: GalriDorHomeViewModel by activity.viewModels { soundsContext.viewFactory } // Scoped to the activity
                // The profile view model is activity-scoped, so it outlives this fragment. It is
                // read only while the fragment is still added.
                if (isAdded) {
                    val selectedModuleViewModel = (profileViewModel as ActiveModuleProvider).getActiveModule()
                    if (selectedModuleViewModel != null) {
                        action(selectedModuleViewModel)
                    }
                }
            }
        }
    }

    private fun isTabletLayout(): Boolean {
        // The choice is made from resources, so it can differ between configurations.
        return DeviceUtils.isTablet(resources)
    }

    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // The safe cast leaves the toolbar unset when the host is not an AppCompatActivity.
        val activity = activity as? AppCompatActivity
        activity?.run {
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                // Shows the up arrow. Any up selection reaches onOptionsItemSelected and therefore
                // the menu controller.
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowTitleEnabled(true)
            }
        }
    }
}
