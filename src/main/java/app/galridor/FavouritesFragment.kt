/*
 * Hosts a list screen whose view, list presenter and sort/filter menu presenter are all built on
 * view models that become available only after the application has bootstrapped. Lifecycle order
 * matters: onCreate sets the page type, onCreateView turns on the options menu, and onViewCreated
 * builds the view before the presenters that take it. On tablets the menu presenter is created in
 * onViewCreated; on phones the toolbar becomes the action bar and the menu presenter is created in
 * onCreateOptionsMenu. Messages on the fragment's bus are passed to the parent handler, some after
 * a click stat is sent.
 */
package app.galridor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.common2.isTabletLayout
import app.container4.ModuleContainerViewModel
import app.container4.RmsModuleViewModel
import app.container4.GalriDorHomeViewModel
import app.container4.ActiveModuleProvider
import app.editablelist.EditableListViewModel
import app.favourites.ui.FavouritesView
import app.library.FavouritesPresenter
import app.library.GalriDorPresenter
import app.message.ShowSnackbarMessage
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage as ShowEpisodeDetailFromMetadataAndSendStat
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.sounds.ui.findMessageHandler
import app.renmeto.toClick
import app.renmeto.toContainerContext
import app.ui.binding.SwipeRefreshBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType

class FavouritesFragment : Fragment() {
    /**
     * Shared bus that both presenters send on and that onViewCreated registers listeners on.
     */
    private val messageBus = MessageMarshal(this)
    private lateinit var favouritesView: FavouritesView

    /**
     * Stays null until the asynchronous view-model chain in withFavouritesViewModel finishes, so
     * every use is null-safe and early messages skip their stats.
     */
    private var favouritesPresenter: GalriDorPresenter? = null
    /**
     * Null until initMenuHandler completes; until then menu clicks are ignored and
     * onOptionsItemSelected returns false.
     */
    private var menuHandler: FavouritesPresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this, onCreateOptionsMenu is not called and on phones the menu presenter would
        // never be created.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_my_sounds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SwipeRefreshBinding.bind(view)
        // Must be assigned before initPresenter and initMenuHandler, which pass it to their
        // presenters; reading the lateinit field earlier throws.
        favouritesView = FavouritesView(binding)
        initPresenter()
        // Chooses where the menu presenter is created; on phones it is created from
        // onCreateOptionsMenu instead.
        if (isLargeScreen()) {
            initMenuHandler()
        } else {
            setUpToolbar(binding)
        }
        // These messages are passed on to the parent's handler
        with(messageBus.forwarding()) {
            // If parentHandlerProvider returns null the message is dropped.
            messageMarshal.listenFor<NavigateUpMessage> { message -> parentHandlerProvider()?.handleMessage(message) }
            messageMarshal.listenFor<ShowEpisodeDetailFromMetadataAndSendStat> { message -> parentHandlerProvider()?.handleMessage(message) }
            messageMarshal.listenFor<PlayOrPauseExistingPlayQueueMessage> { message -> parentHandlerProvider()?.handleMessage(message) }
            messageMarshal.listenFor<SendQuickPlayOrPauseStatForPlayableItem> { message -> parentHandlerProvider()?.handleMessage(message) }
            messageMarshal.listenFor<ShowSnackbarMessage> { message -> parentHandlerProvider()?.handleMessage(message) }
        }
        // The click stat is sent before the message is handed on; if the presenter is not yet
        // built, only the stat is skipped and the message is still passed to findMessageHandler.
        messageBus.listenFor<ShowContainerPage> { message ->
            favouritesPresenter?.sendClickStat(
                click = message.toClick(),
                journeyOrigin = message.journeyOrigin,
                containerContext = message.toContainerContext()
            )
            findMessageHandler()?.handleMessage(message)
        }
        messageBus.listenFor<SendDetailClickedExperimentStatMessage> { message ->
            favouritesPresenter?.sendClickStat(
                click = Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                journeyOrigin = message.journeyOrigin,
                programmeContext = message.programmeContext
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is stopped with the view it holds but not cleared; the next onViewCreated
        // replaces it through initPresenter.
        favouritesPresenter?.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only once bootstrap completes and an active module exists; otherwise the page type
        // is never set.
        withFavouritesViewModel {
            it.setPageType(
                pageType = PageType.MY_SOUNDS_CONTENT_LIST
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_my_sounds, menu)

        // These action views take their own clicks, so the listeners pass the item to the menu
        // presenter; menu.findItem(it.id) finds it only when the view id equals the menu item id.
        val sortActionViewItem = menu.findItem(R.id.action_sort_order_my_sounds).actionView
        val filterActionViewItem = menu.findItem(R.id.action_filter_my_sounds).actionView

        sortActionViewItem?.setOnClickListener {
            menuHandler?.onMenuItemSelected(menu.findItem(it.id))
        }

        filterActionViewItem?.setOnClickListener {
            menuHandler?.onMenuItemSelected(menu.findItem(it.id))
        }

        if (!isLargeScreen()) {
            initMenuHandler()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false when no presenter exists lets normal menu handling continue.
        return menuHandler?.onMenuItemSelected(item) ?: false
    }

    private fun initMenuHandler() {
        // Bails out before onViewCreated, since favouritesView would not yet be assigned.
        if (view == null) {
            return
        }

        withFavouritesViewModel { favouritesViewModel ->
            (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                val editableListViewModel: EditableListViewModel by viewModels {
                    soundsContext.viewFactory
                }
                // The bootstrap callback may run after the fragment is detached; this check stops
                // a presenter being built then.
                if (isAdded) {
                    menuHandler =
                        FavouritesPresenter(
                            favouritesViewModel = favouritesViewModel,
                            editableListViewModel = editableListViewModel,
                            view = favouritesView,
                            resources = resources,
                            messageHandler = messageBus
                        )
                }
            }
        }
    }

    private fun initPresenter() {
        withFavouritesViewModel { favouritesViewModel ->
            favouritesPresenter = GalriDorPresenter(
                resources,
                favouritesView,
                favouritesViewModel,
                messageBus
            ) {
                // Called by the list presenter to refresh the menu presenter; does nothing while
                // it is null.
                menuHandler?.refresh()
            }
        }
    }

    /**
     * Resolves the active module from the activity-scoped home view model, then the
     * fragment-scoped edit-list and container view models, wiring both into the container before
     * running block. Each step may wait for bootstrap and is dropped if the fragment is no longer
     * added or no module is active.
     */
    private fun withFavouritesViewModel(block: (ModuleContainerViewModel) -> Unit) {
        withSelectedModuleViewModel { moduleViewModel ->
            (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
                val editableListViewModel: EditableListViewModel by viewModels {
                    soundsContext.viewFactory
                }
                if (isAdded) {
                    val editableList = editableListViewModel
                    (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { bootstrappedContext ->
                        val containerViewModel: ModuleContainerViewModel by viewModels {
                            bootstrappedContext.viewFactory
                        }
                        if (isAdded) {
                            val favouritesViewModel = containerViewModel
                            // Reassigned on every call, so repeated calls rewire the same
                            // container instance.
                            favouritesViewModel.moduleViewModel = moduleViewModel
                            favouritesViewModel.editableListViewModel = editableList
                            block(favouritesViewModel)
                        }
                    }
                }
            }
        }
    }

    private fun withSelectedModuleViewModel(action: (RmsModuleViewModel) -> Unit) {
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->
            val activityToUse = activity ?: return@whenBootstrapped
            // Scoped to the activity, so the active module is shared with the host rather than
            // owned by this fragment.
            val homeViewModel: GalriDorHomeViewModel by activityToUse.viewModels {
                soundsContext.viewFactory
            }
            // If getActiveModule returns null, action is not run.
            if (isAdded) {
                (homeViewModel as ActiveModuleProvider).getActiveModule()?.let(action)
            }
        }
    }

    private fun isLargeScreen(): Boolean = resources.isTabletLayout()

    private fun setUpToolbar(binding: SwipeRefreshBinding) {
        binding.toolbar.let {
            val activity = activity
            val activityWithToolbar = activity as? AppCompatActivity
            // Only an AppCompatActivity host gets the toolbar as its action bar; any other host
            // leaves it unset.
            activityWithToolbar?.setSupportActionBar(it)
            activityWithToolbar?.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowTitleEnabled(true)
            }
        }
    }
}
