/*
 * Shows the downloads list, either as a dialog or embedded in a screen, and connects two
 * presenters to it once the application has finished bootstrapping. onViewCreated builds the
 * ResultsView and registers message handlers on the fragment's MessageMarshal. The observe methods
 * then fetch an activity-scoped DownloadsViewModel and a fragment-scoped EditableListViewModel,
 * and build the list presenter and the menu-actions presenter around that same view and bus.
 * Changes to the list refresh the actions presenter, and menu clicks are routed to it. On wide
 * screens the actions presenter is built from onViewCreated; otherwise a toolbar is installed and
 * the presenter is built from onCreateOptionsMenu.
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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.common2.Logger2
import app.common2.isTabletLayout
import app.container4.DownloadsViewModel
import app.containerpage.DownloadsPresenter
import app.editablelist.EditableListViewModel
import app.editablelist.ResultsView
import app.message.ShowSnackbarMessage
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage as ShowEpisodeDetailFromMetadataAndSendStat
import app.messages.ShowSortingDialogMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.cells.StandardTheme
import app.sounds.ui.findMessageHandler
import app.renmeto.toClick
import app.renmeto.toContainerContext
import app.ui.binding.DownloadsContentBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page

class DownloadsFragment : DialogFragment() {
    /**
     * Built by observeSoundsContext and null until bootstrap completes, so calls made on it before
     * then, such as trackClick, are skipped.
     */
    private var downloadsPresenter: DownloadsPresenter? = null
    /**
     * The menu-actions presenter comes from another package with the same class name, so it is
     * written with its full name; observeSoundsContextWithView builds it.
     */
    private var actionsPresenter: app.library.DownloadsPresenter? = null

    /**
     * Assigned in onViewCreated before either observe method is called, because both presenters
     * take it in their constructors and reading it earlier would throw.
     */
    private lateinit var downloadsView: ResultsView

    /**
     * Passed to both presenters; the handlers registered on it in onViewCreated decide what each
     * message type does.
     */
    private val messageBus = MessageMarshal(this)

    private fun createDownloadsView(binding: DownloadsContentBinding): ResultsView = ResultsView(binding, StandardTheme())

    /**
     * Two nested bootstrap waits: the first resolves the activity-scoped DownloadsViewModel, the
     * second the fragment-scoped EditableListViewModel. The isAdded checks keep a presenter from
     * being built for a fragment that has been removed in between.
     */
    private fun observeSoundsContext() {
        val soundsContext = (context?.applicationContext as? SoundsApplication)
        soundsContext?.whenBootstrapped { bootstrappedContext ->
            val activity = activity
            activity?.let {
                // The delegate is lazy: the model is looked up in the activity's store, using the
                // bootstrapped factory, only when it is read below. So every fragment of this
                // activity gets the same instance.
                val downloadsViewModel: DownloadsViewModel by activity.viewModels { bootstrappedContext.viewFactory }
                if (isAdded) {
                    val activityViewModel = downloadsViewModel
                    val fragmentContext = (context?.applicationContext as? SoundsApplication)
                    fragmentContext?.whenBootstrapped { fragmentBootstrappedContext ->
                        val fragment = this
                        val dialogViewModel: EditableListViewModel by fragment.viewModels { fragmentBootstrappedContext.viewFactory }
                        if (fragment.isAdded) {
                            // onDownloadsListModified lets list changes refresh the actions
                            // presenter; if that presenter does not exist yet, the refresh is
                            // skipped.
                            downloadsPresenter = DownloadsPresenter(
                                activityViewModel,
                                dialogViewModel,
                                downloadsView,
                                messageBus,
                                onDownloadsListModified = {
                                    actionsPresenter?.refresh()
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the same bootstrap sequence as observeSoundsContext but builds the actions presenter,
     * which also takes resources. It does nothing while the fragment has no view, since the
     * presenter needs downloadsView.
     */
    private fun observeSoundsContextWithView() {
        view ?: return
        val soundsContext = (context?.applicationContext as? SoundsApplication)
        soundsContext?.whenBootstrapped { bootstrappedContext ->
            val activity = activity
            activity?.let {
                val downloadsViewModel: DownloadsViewModel by activity.viewModels { bootstrappedContext.viewFactory }
                if (isAdded) {
                    val activityViewModel = downloadsViewModel
                    val fragmentContext = (context?.applicationContext as? SoundsApplication)
                    fragmentContext?.whenBootstrapped { fragmentBootstrappedContext ->
                        val fragment = this
                        val dialogViewModel: EditableListViewModel by fragment.viewModels { fragmentBootstrappedContext.viewFactory }
                        if (fragment.isAdded) {
                            actionsPresenter = app.library.DownloadsPresenter(
                                activityViewModel,
                                dialogViewModel,
                                downloadsView,
                                messageBus,
                                resources
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides both where the actions presenter is built and whether the toolbar is set up.
     */
    private fun isWideScreen(): Boolean = resources.isTabletLayout()

    /**
     * Looks up the menu item whose id equals the clicked view's id and hands it to the actions
     * presenter.
     */
    private fun Menu.dispatchMenuItemClick(itemView : View) {
        actionsPresenter?.onMenuItemSelected(findItem(itemView.id))
    }

    // Registers a handler for one message class; a second handler for the same class is rejected
    private inline fun <reified T : Message> MessageMarshal.addHandler(noinline handler: (T) -> Unit) {
        val messageClass = T::class
        if (handlers.containsKey(messageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + messageClass.simpleName)
        }
        // The map is copied and then replaced rather than changed in place, so anything holding
        // the previous handlers map keeps an unchanged snapshot.
        val updatedHandlers = handlers.toMutableMap()
        updatedHandlers[messageClass] = { message: Message ->
            if (message is T) {
                handler(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $messageClass"
                )
            }
        }
        handlers = updatedHandlers.toMap()
    }

    /**
     * Works only when the host is an AppCompatActivity; otherwise the toolbar stays unset. A tap
     * on the up arrow arrives in onOptionsItemSelected as the home item.
     */
    private fun setupToolbar(binding: DownloadsContentBinding) {
        val toolbar = binding.toolbar
        val activity = activity as? AppCompatActivity
        activity?.setSupportActionBar(toolbar)
        activity?.supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val soundsContext = (context?.applicationContext as? SoundsApplication)
        // Records the MY_SOUNDS_DOWNLOADS page view once bootstrap finishes, and skips it if the
        // activity or the fragment is gone by then.
        soundsContext?.whenBootstrapped { bootstrappedContext ->
            val activity = activity
            activity?.let {
                val downloadsViewModel: DownloadsViewModel by activity.viewModels { bootstrappedContext.viewFactory }
                if (isAdded) {
                    downloadsViewModel.sendPageView(Page(PageType.MY_SOUNDS_DOWNLOADS))
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is inflated at once, but the sort and filter listeners below are attached only
        // after bootstrap; the priority-sort listener is attached right away.
        inflater.inflate(R.menu.downloads, menu)

        val soundsContext = (context?.applicationContext as? SoundsApplication)
        soundsContext?.whenBootstrapped { bootstrappedContext ->
            val fragment = this
            val dialogViewModel: EditableListViewModel by fragment.viewModels { bootstrappedContext.viewFactory }
            if (isAdded) {
                // Resolves the dialog view model before the menu actions are bound
                dialogViewModel
                // Each listener gives the presenter the menu item whose id equals the clicked
                // action view's id.
                val sortItemActionView = menu.findItem(R.id.sort_episodes).actionView
                val filterItemActionView = menu.findItem(R.id.filter_for_episode_or_series).actionView
                sortItemActionView?.setOnClickListener {
                    actionsPresenter?.onMenuItemSelected(menu.findItem(it.id))
                }
                filterItemActionView?.setOnClickListener {
                    actionsPresenter?.onMenuItemSelected(menu.findItem(it.id))
                }
            }
        }

        val sortPrioritiseActionView = menu.findItem(R.id.sort_priority).actionView
        sortPrioritiseActionView?.setOnClickListener {
            menu.dispatchMenuItemClick(it)
        }

        // On narrow screens the actions presenter is built here rather than in onViewCreated.
        if (!isWideScreen()) {
            observeSoundsContextWithView()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requests an options menu so that onCreateOptionsMenu runs. attachToRoot is false because
        // the fragment manager adds the view itself.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.downloads_content, container, false)
    }

    override fun onDestroyView() {
        // Tells the actions presenter that its lifecycle has ended, before the superclass tears
        // down the view.
        actionsPresenter?.onLifecycleDestroyed()
        downloadsPresenter?.start()
        super.onDestroyView()
    }

    /**
     * Returns false while no actions presenter exists, so the host handles the item as usual.
     */
    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean = actionsPresenter?.onMenuItemSelected(item) ?: false

    override fun onResume() {
        super.onResume()
        // Applies the phone size to the dialog window; when the fragment is embedded rather than
        // shown as a dialog, dialog is null and nothing changes.
        dialog?.window?.setLayout(resources.getDimensionPixelSize(R.dimen.phone_downloads_width), resources.getDimensionPixelSize(R.dimen.phone_downloads_height))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These messages are passed on to the handler supplied by the binding
        val forwardingBinding = messageBus.createBinding()
        // Each forwarder calls handlerProvider only when a message arrives, so whatever handler is
        // current at that moment is used, and the message is dropped if none is returned.
        forwardingBinding.marshal.addHandler<ShowEpisodeDetailFromMetadataAndSendStat> { message ->
            forwardingBinding.handlerProvider()?.handleMessage(message)
        }
        forwardingBinding.marshal.addHandler<PlayOrPauseExistingPlayQueueMessage> { message ->
            forwardingBinding.handlerProvider()?.handleMessage(message)
        }
        forwardingBinding.marshal.addHandler<NavigateUpMessage> { message ->
            forwardingBinding.handlerProvider()?.handleMessage(message)
        }
        forwardingBinding.marshal.addHandler<ShowSortingDialogMessage> { message ->
            forwardingBinding.handlerProvider()?.handleMessage(message)
        }
        forwardingBinding.marshal.addHandler<SendQuickPlayOrPauseStatForPlayableItem> { message ->
            forwardingBinding.handlerProvider()?.handleMessage(message)
        }
        forwardingBinding.marshal.addHandler<ShowSnackbarMessage> { message ->
            forwardingBinding.handlerProvider()?.handleMessage(message)
        }

        // Records the click, if the list presenter exists, before passing the message on to the
        // handler that findMessageHandler finds.
        messageBus.addHandler<ShowContainerPage> {
            downloadsPresenter?.trackClick(it.toClick(), it.journeyOrigin, containerContext = it.toContainerContext())
            findMessageHandler()?.handleMessage(it)
        }

        // This message is only tracked; nothing here forwards it.
        messageBus.addHandler<SendDetailClickedExperimentStatMessage> {
            downloadsPresenter?.trackClick(Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER, it.journeyOrigin, it.programmeContext)
        }

        // The binding and downloadsView are set up before the observe calls below, which pass
        // downloadsView to the presenters.
        val binding = DownloadsContentBinding.bind(view)
        downloadsView = createDownloadsView(binding)

        // Wide layouts get the actions presenter here; narrow layouts install the toolbar instead
        // and get the presenter from onCreateOptionsMenu.
        if (isWideScreen()) {
            observeSoundsContextWithView()
        } else {
            setupToolbar(binding)
        }

        // Builds the list presenter now that downloadsView is ready, on both layouts.
        observeSoundsContext()
    }
}
