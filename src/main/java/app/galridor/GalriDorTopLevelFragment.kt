/*
 * Runs a top-level screen driven by typed messages: handlers go onto a MessageMarshal when the
 * view is created and are cleared when it is destroyed. Messages given to receiveMessage go into a
 * MessageQueue, which is flushed only after bootstrap has built a ModuleSelectionController, so
 * handlers that rely on that controller find it set. A module selection either shows a child
 * fragment in the sub-screen container, when the layout has one, or is forwarded to the parent
 * message handler. The same bootstrap step sends a page view on phones and may show a ratings
 * prompt.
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
import app.common2.Logger2
import app.common2.isTabletLayout
import app.common2.showDialog
import app.container4.GalriDorHomeViewModel
import app.library.ModuleSelectionController
import app.library.GalriDorTab
import app.message.ShowSnackbarMessage
import app.message.core.Message
import app.message.core.MessageHandler
import app.message.core.MessageReceiver
import app.message.core.MessageMarshal
import app.message.core.MessageQueue
import app.messages.OpenModuleViaHeaderMessage
import app.messages.ParentRoutedMessage
import app.messages.ShowOfflineSettingsMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage as SendQuickPlayOrPauseStatForPlayableItem
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage as ShowDownloadsAsAccessedFromOfflinePage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage as ShowEpisodeDetailFromMetadataAndSendStat
import app.messages.ShowGalriDorDownloadMessage
import app.messages.ShowGalriDorFavouritesMessage
import app.messages.ShowGalriDorModuleMessage
import app.messages.ShowSettingsMessage
import app.messages.ShowSortingDialogMessage
import app.messages.StartEditingMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.ratings.prompt.RatingsPromptDialogFragment
import app.settings.SettingsDialogFragment
import app.sounds.ui.FragmentDialogHelper
import app.sounds.ui.FragmentScreen
import app.sounds.ui.findMessageHandler
import app.renmeto.toClick
import app.renmeto.toContainerContext
import app.swipe.AccountManagementViewModel
import app.tabs.TabSupport
import app.ui.binding.PlayerPanelBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.Page
import ratings.DisplayPoint
import ratings.RatingsPromptViewModel

class GalriDorTopLevelFragment : Fragment(), MessageReceiver {

    /**
     * Null until the bootstrap callback in onViewCreated builds it while the fragment is added, so
     * most handlers, which call it with ?., do nothing before then. onDestroyView does not clear
     * it; the next onViewCreated replaces it.
     */
    private var presenter: ModuleSelectionController? = null
    /**
     * Holds one handler per message class. The register extension at the bottom adds entries and
     * onDestroyView empties the map.
     */
    private val messageBus = MessageMarshal(this)
    /**
     * Buffers messages passed to receiveMessage. onViewCreated flushes it once the presenter
     * exists, and onDestroyView resets it.
     */
    private val router = MessageQueue(this)

    /**
     * When findViewById returns null, this layout cannot show a tab fragment inline, and
     * showOrForward forwards the selection instead.
     */
    private fun hasTabContainer(container: View): Boolean {
        return container.findViewById<View?>(R.id.my_sounds_sub_screen_container) != null
    }

    /**
     * Falls back to false when the fragment has no context, so a detached fragment is treated as a
     * phone.
     */
    private fun isTablet() = context?.resources?.isTabletLayout() ?: false

    /**
     * Each lambda here captures view, so this must run again for every new view. Because register
     * throws on a duplicate class, it only succeeds after onDestroyView has emptied the handler
     * map.
     */
    private fun registerMessageHandlers(view: View) {
        messageBus.register<OpenModuleViaHeaderMessage> { handleOpenModule(view) }
        // A selection that arrives before the presenter is built is dropped rather than shown.
        messageBus.register<ShowGalriDorModuleMessage> { message ->
            if (presenter != null) {
                handleTabSelection(view, message)
            }
        }

        // These messages are passed straight on to the delegate handler
        val delegation = messageBus.createBinding()
        // handlerProvider is called for each message, not once, and a null result drops the
        // message without error.
        delegation.marshal.register<ParentRoutedMessage> { message ->
            delegation.handlerProvider()?.handleMessage(message)
        }
        delegation.marshal.register<ShowEpisodeDetailFromMetadataAndSendStat> { message ->
            delegation.handlerProvider()?.handleMessage(message)
        }
        delegation.marshal.register<PlayOrPauseItemMessage> { message ->
            delegation.handlerProvider()?.handleMessage(message)
        }
        delegation.marshal.register<ShowSnackbarMessage> { message ->
            delegation.handlerProvider()?.handleMessage(message)
        }
        delegation.marshal.register<SendQuickPlayOrPauseStatForPlayableItem> { message ->
            delegation.handlerProvider()?.handleMessage(message)
        }
        delegation.marshal.register<ShowOfflineSettingsMessage> { message ->
            delegation.handlerProvider()?.handleMessage(message)
        }
        delegation.marshal.register<ShowSortingDialogMessage> { message ->
            delegation.handlerProvider()?.handleMessage(message)
        }
        delegation.marshal.register<PlayOrPauseExistingPlayQueueMessage> { message ->
            delegation.handlerProvider()?.handleMessage(message)
        }

        // These are method references, so unlike the lambdas above they do not capture the view.
        messageBus.register<ShowContainerPage>(this::handleContainer)
        messageBus.register<SendDetailClickedExperimentStatMessage>(this::handleExperiment)
        messageBus.register<ShowSettingsMessage>(this::handleSettings)
        messageBus.register<ShowDownloadsAsAccessedFromOfflinePage>(this::handleDownloads)
        messageBus.register<StartEditingMessage>(this::handleEditStarted)
    }

    private fun handleEditStarted(message: StartEditingMessage) {
        presenter?.onEditStarted()
    }

    /**
     * Re-opens the module the controller reports as selected: it calls openModule with that id and
     * then runs the same tab selection a ShowGalriDorModuleMessage would. Nothing happens without
     * a presenter or a selected module.
     */
    private fun handleOpenModule(view: View) {
        presenter?.let { controller ->
            controller.getSelectedModuleAction()?.let {
                controller.openModule(it.id)
                handleTabSelection(view, it)
            }
        }
    }

    /**
     * Sends a fixed experiment click stat, which is only recorded once the presenter exists.
     */
    private fun handleExperiment(message: SendDetailClickedExperimentStatMessage) {
        presenter?.sendClickEvent(Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER, message.journeyOrigin, message.programmeContext)
    }

    private fun handleContainer(message: ShowContainerPage) {
        // The stat needs the presenter but the forward does not, so before bootstrap the page is
        // still forwarded, just without the stat.
        presenter?.sendClickEvent(message.toClick(), message.journeyOrigin, containerContext = message.toContainerContext())
        forwardToParent(message)
    }

    private fun handleSettings(message: ShowSettingsMessage) {
        // Android throws on fragment transactions committed after onSaveInstanceState, so the
        // request is dropped while state is saved.
        if (!isStateSaved) {
            SettingsDialogFragment().showDialog(parentFragmentManager, FragmentScreen.SETTINGS_FRAGMENT.tag)
        }
    }

    private fun handleDownloads(message: ShowDownloadsAsAccessedFromOfflinePage) {
        // A request from another tab is passed up to the parent. On the correct tab the presenter
        // only reloads its modules.
        if (!message.onCorrectTab) {
            forwardToParent(message)
        } else {
            presenter?.loadModules()
        }
    }

    private fun forwardToParent(message: Message) {
        // If findMessageHandler returns null, the message is dropped without error.
        val messageHandler = findMessageHandler()
        messageHandler?.handleMessage(message)
    }

    private fun handleTabSelection(view: View, moduleSelection: ShowGalriDorModuleMessage) {
        // Does nothing once the fragment is not added, since both outcomes below need a fragment
        // manager or a parent to act on.
        if (!isAdded) {
            return
        }

        // For example, an id equal to DOWNLOADS.moduleId shows the downloads screen, or without a
        // container forwards a fresh ShowGalriDorDownloadMessage. Any id other than the downloads
        // and favourites ids falls to the content list and forwards the original selection.
        if (moduleSelection.id == GalriDorTab.DOWNLOADS.moduleId) {
            showOrForward(view, FragmentScreen.MY_SOUNDS_DOWNLOADS_FRAGMENT, ShowGalriDorDownloadMessage())
        } else if (moduleSelection.id == GalriDorTab.FAVOURITES.moduleId) {
            showOrForward(view, FragmentScreen.MY_SOUNDS_FAVOURITES_FRAGMENT, ShowGalriDorFavouritesMessage)
        } else {
            showOrForward(view, FragmentScreen.MY_SOUNDS_CONTENT_LIST_FRAGMENT, moduleSelection)
        }
    }

    private fun showTabFragment(tabFragment: FragmentScreen) {
        // A new helper and TabSupport, with a no-op callback, are built on each call, so this
        // fragment keeps no tab state between switches.
        val dialogHelper = FragmentDialogHelper(this, childFragmentManager)
        val tabSupport = TabSupport(dialogHelper) {}

        // Skipped once state is saved, for the same fragment-transaction reason as in
        // handleSettings. The selection is then lost rather than deferred.
        if (!isStateSaved) {
            tabSupport.showFragment(
                    containerId = R.id.my_sounds_sub_screen_container,
                    tag = tabFragment.tag,
                    fragment = tabFragment.createFragment(null),
                    shouldFadeIn = false)
        }
    }

    private fun routeMessage(contentSelection: Message) {
        forwardToParent(contentSelection)
    }

    private fun showOrForward(
        view: View,
        tabFragment: FragmentScreen,
        message: Message) {
        // Only one argument is used per call: tabFragment when the layout has the container,
        // message when it does not. With the container but no activity, nothing happens.
        if (hasTabContainer(view)) {
            if (activity != null) {
                showTabFragment(tabFragment)
            }
        } else {
            routeMessage(message)
        }
    }

    override fun receiveMessage(message: Message) {
        // Goes through the queue rather than messageBus, so delivery follows the flush and reset
        // calls this class makes on router.
        router.sendMessage(message)
    }

    /**
     * Code that asks this fragment for its handler gets messageBus directly, without passing
     * through router.
     */
    override val messageHandler: MessageHandler
        get() = messageBus

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.my_sounds_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so that the deprecated onCreateOptionsMenu above is called for this fragment.
        setHasOptionsMenu(true)
        return inflater.inflate(
            R.layout.fragment_my_sounds_top_level,
            container,
            false)
    }

    override fun onDestroyView() {
        // Queued messages are dropped with the view, and any edit in progress is ended before the
        // view goes. The handlers hold the view, so they go too; onViewCreated registers them again.
        router.reset()
        presenter?.onEditFinished()
        // The empty map is what lets the next round of register calls pass their duplicate check.
        messageBus.handlers = emptyMap()
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Until the presenter is built, menu selections fall back to the default handling.
        return presenter?.onMenuItemSelected(item) ?: super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered before the bootstrap callbacks, so messages sent to messageBus during them
        // already find a handler.
        registerMessageHandlers(view)

        val binding = PlayerPanelBinding.bind(view)

        val activity = activity as? AppCompatActivity
        // This layout's toolbar becomes the activity's action bar, which is where my_sounds_menu
        // appears.
        activity?.setSupportActionBar(binding.toolbar)
        activity?.supportActionBar?.setDisplayShowTitleEnabled(true)

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { context ->
            this@GalriDorTopLevelFragment.activity?.let { owner ->
                val viewModel by owner.viewModels<GalriDorHomeViewModel> { context.viewFactory }
                // viewModels is scoped to the activity, so the view model is shared with its other
                // fragments and is created lazily at first use below. isAdded is checked inside
                // the callback, so a fragment removed before it runs builds no presenter and
                // flushes nothing.
                if (this@GalriDorTopLevelFragment.isAdded) {
                    if (!isTablet()) {
                        // Page views are sent here only on phones. On tablets this fragment sends
                        // none.
                        viewModel.sendPageView(Page(PageType.MY_SOUNDS))
                    }
                    presenter = ModuleSelectionController(
                            viewModel,
                            AccountManagementViewModel(binding),
                            messageBus,
                            isTablet())

                    // On tablets the presenter is asked to announce the selected module right
                    // away.
                    if (isTablet()) {
                        presenter?.notifySelectedModule()
                    }

                    // Flushed last, after presenter is set, so queued messages reach handlers that
                    // need the presenter instead of running as no-ops.
                    router.flush()
                }
            }
        }

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { context ->
            this@GalriDorTopLevelFragment.activity?.let { lifecycleOwner ->
                val viewModel by lifecycleOwner.viewModels<RatingsPromptViewModel> { context.viewFactory }
                // Shows the ratings prompt at the MY_SOUNDS display point only if the view model
                // allows it. Inside run, this is the view model passed to showPrompt.
                if (this@GalriDorTopLevelFragment.isAdded) {
                    viewModel.run {
                        val displayPoint = DisplayPoint.MY_SOUNDS
                        if (shouldShowPrompt(displayPoint)) {
                            RatingsPromptDialogFragment().showPrompt(parentFragmentManager, this, displayPoint)
                        }
                    }
                }
            }
        }
    }

    // Adds a handler for messages of type T; only one handler per message type is allowed.
    private inline fun <reified T : Message> MessageMarshal.register(noinline handler: (T) -> Unit) {
        val messageClass = T::class
        // A second registration for the same class throws IllegalStateException rather than
        // replacing the first.
        if (handlers.containsKey(messageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + messageClass.simpleName)
        }
        // The map is copied, updated and stored back as a new read-only map instead of being
        // changed in place, so anything holding the old map sees it unchanged.
        val updated = handlers.toMutableMap()
        updated[messageClass] = { message: Message ->
            if (message is T) {
                handler(message)
            } else {
                Logger2.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $messageClass")
            }
        }
        handlers = updated.toMap()
    }

    companion object
}
