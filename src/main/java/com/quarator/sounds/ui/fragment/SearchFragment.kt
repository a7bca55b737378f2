/*
 * Runs the search screen: it inflates the search layout, embeds a category index child fragment
 * with its toolbar hidden, and wires a search controller to a view model. Once the application
 * reports it is bootstrapped, it gets the view model from the activity's ViewModelStore, records a
 * page view in onCreate and builds the controller in onViewCreated. It exposes its MessageMarshal
 * as its message handler, and each new view registers one receiver per message class. Three of
 * those receivers sit on the forwarder's marshal and pass messages on to the handler
 * FragmentHandlerLookup finds; the rest sit on this fragment's own marshal and either drive the
 * controller or do both. onDestroyView empties the handlers and the cache so the next view can
 * register afresh.
 */
package com.quarator.sounds.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelLazy
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.bootstrap.AppDependencies
import app.messages.PlayOrPauseItemMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage
import app.messages.ShowDownloadsAsAccessedFromOfflinePageMessage
import app.messages.OpenModuleMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.TabReselectedMessage
import app.messages.ShowContainerPageMessage
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StoredStatsContextAdapter
import app.arguments.ToolbarArguments
import app.message.core.Message
import app.message.core.MessageHandler
import app.message.core.MessageHandlerProvider as MessageHandlerOwner
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.BBCSearchView
import com.quarator.sounds.ui.viewcontroller.SearchViewController
import com.quarator.sounds.ui.viewmodel.SearchViewModel
import com.quarator.sounds.util.Logger

/**
 * Implements the provider interface under a local alias; callers reach the receivers that
 * onViewCreated registers through messageHandler.
 */
class SearchFragment : Fragment(), MessageHandlerOwner {
    /**
     * This is created with the fragment, not the view; onDestroyView empties it, so
     * onViewCreated registers the receivers again for a new view.
     */
    private val messageMarshal = MessageMarshal(this)
    /**
     * Null until the bootstrap callback in onViewCreated runs while the fragment is added; every
     * use below goes through ?., so a message that arrives before then leaves the controller
     * untouched.
     */
    private var viewController: SearchViewController? = null
    /**
     * Returns the marshal itself, so any receiver map written to it later is the one callers
     * dispatch through.
     */
    override val messageHandler: MessageHandler
        get() = messageMarshal
    /**
     * Only ever emptied, through clearCache; while it is null, clearing does nothing.
     */
    private var cache: HashMap<Any, Any>? = null

    /**
     * If the context is missing or the application is not the expected type, the safe cast yields
     * null and no page view is recorded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (context?.applicationContext as? SoundsApplication)?.let { application: SoundsApplication ->
            application.whenBootstrapped { soundsContext: AppDependencies ->
                activity?.let { activity: FragmentActivity ->
                    val model: Lazy<SearchViewModel> = ViewModelLazy(
                        SearchViewModel::class,
                        { activity.viewModelStore },
                        { soundsContext.viewFactory }
                    )
                    // The callback may run when the fragment is no longer attached; isAdded skips
                    // the view model and tracking in that case.
                    if (isAdded) {
                        // Reading value builds the view model on first access, from the shared
                        // factory. Because it is keyed by class in the activity's store,
                        // onViewCreated later gets the same instance.
                        model.value.trackPageView(page = Page(PageType.SEARCH))
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_search, container, false).also {
            // The CategoryIndexPageFragment is added once; the child manager keeps it and shows it
            // again in a new view, after a rotation as after a back stack.
            if (childFragmentManager.findFragmentById(R.id.category_container) != null) return@also
            // The child manager ties the category fragment to this fragment's lifecycle, not to
            // the activity's.
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()

            val fragment: Fragment = CategoryIndexPageFragment()
            val bundle = Bundle()
            // The embedded page reads this argument and hides its own toolbar, since the search
            // screen supplies the top of the page.
            ToolbarArguments.putShowToolbar(bundle, false)
            fragment.arguments = bundle

            transaction.add(R.id.category_container, fragment)
            // commit schedules the transaction, so the child is added after onCreateView returns,
            // not during it.
            transaction.commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewController?.onResume()
        // Empties the cache on each view teardown, not only when the fragment is destroyed.
        clearCache()
        // The receivers hold the view; onViewCreated registers them again.
        messageMarshal.handlers = emptyMap()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new search view wrapper is made for each inflated view, and the controller built below
        // keeps it.
        val bbcSearchView = BBCSearchView(view)

        (context?.applicationContext as? SoundsApplication)?.let { application: SoundsApplication ->
            application.whenBootstrapped { soundsContext: AppDependencies ->
                activity?.let { activity: FragmentActivity ->
                    val model: Lazy<SearchViewModel> = ViewModelLazy(
                        SearchViewModel::class,
                        { activity.viewModelStore },
                        { soundsContext.viewFactory }
                    )

                    if (isAdded) {
                        // The controller receives the marshal so that it can send messages through
                        // the same dispatch path.
                        viewController = SearchViewController(model.value, messageMarshal, bbcSearchView)
                    }
                }
            }
        }

        // Each message class may have only one receiver; the receiver map is replaced as a whole.
        val forwarder = messageMarshal.forwarder

        // These first three receivers are added to the forwarder's marshal rather than to this
        // fragment's own, and only pass the message on.
        val playOrPauseMarshal = forwarder.marshal
        // Play-or-pause and forwarded messages are passed on to whatever handler FragmentHandlerLookup
        // finds for this fragment. If none is found, the message is dropped silently.
        val forwardPlayOrPause: (PlayOrPauseItemMessage) -> Unit = { message ->
            FragmentHandlerLookup.findMessageHandler(this)?.handleMessage(message)
        }
        val playOrPauseClass = PlayOrPauseItemMessage::class
        // A class already present throws rather than being replaced. onDestroyView removes the
        // receivers, so a new view on the same instance registers them again.
        if (playOrPauseMarshal.receivers.containsKey(playOrPauseClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + playOrPauseClass.simpleName)
        }
        // Each registration copies the current map, adds one entry and writes back a read-only
        // copy. For example, a map holding {A} becomes {A, PlayOrPauseItemMessage}.
        val playOrPauseReceivers = playOrPauseMarshal.receivers.toMutableMap()
        // The wrapper takes any Message, so it checks the type before calling the typed lambda.
        playOrPauseReceivers[playOrPauseClass] = { message: Message ->
            if (message is PlayOrPauseItemMessage) {
                forwardPlayOrPause(message)
            } else {
                // A message of another class that reaches this receiver is logged and otherwise
                // ignored. The !! cannot fail, because MessageMarshal is a named class.
                Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $playOrPauseClass")
            }
        }
        playOrPauseMarshal.receivers = playOrPauseReceivers.toMap()

        // Same check-copy-add-write sequence as above, for the quick play stat message; it only
        // forwards.
        val quickPlayStatMarshal = forwarder.marshal
        val forwardQuickPlayStat: (SendQuickPlayOrPauseStatForPlayableItemMessage) -> Unit = { message ->
            FragmentHandlerLookup.findMessageHandler(this)?.handleMessage(message)
        }
        val quickPlayStatClass = SendQuickPlayOrPauseStatForPlayableItemMessage::class
        if (quickPlayStatMarshal.receivers.containsKey(quickPlayStatClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + quickPlayStatClass.simpleName)
        }
        val quickPlayStatReceivers = quickPlayStatMarshal.receivers.toMutableMap()
        quickPlayStatReceivers[quickPlayStatClass] = { message: Message ->
            if (message is SendQuickPlayOrPauseStatForPlayableItemMessage) {
                forwardQuickPlayStat(message)
            } else {
                Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $quickPlayStatClass")
            }
        }
        quickPlayStatMarshal.receivers = quickPlayStatReceivers.toMap()

        // Same sequence for the downloads-from-offline message; it only forwards.
        val offlineDownloadsMarshal = forwarder.marshal
        val forwardOfflineDownloads: (ShowDownloadsAsAccessedFromOfflinePageMessage) -> Unit = { message ->
            FragmentHandlerLookup.findMessageHandler(this)?.handleMessage(message)
        }
        val offlineDownloadsClass = ShowDownloadsAsAccessedFromOfflinePageMessage::class
        if (offlineDownloadsMarshal.receivers.containsKey(offlineDownloadsClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + offlineDownloadsClass.simpleName)
        }
        val offlineDownloadsReceivers = offlineDownloadsMarshal.receivers.toMutableMap()
        offlineDownloadsReceivers[offlineDownloadsClass] = { message: Message ->
            if (message is ShowDownloadsAsAccessedFromOfflinePageMessage) {
                forwardOfflineDownloads(message)
            } else {
                Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $offlineDownloadsClass")
            }
        }
        offlineDownloadsMarshal.receivers = offlineDownloadsReceivers.toMap()

        // The controller is paused before the episode detail message goes to the outer handler,
        // which then shows the detail.
        val onEpisodeDetail: (ShowEpisodeDetailFromMetadataAndSendStatMessage) -> Unit = { message: ShowEpisodeDetailFromMetadataAndSendStatMessage ->
            viewController?.onPause()
            FragmentHandlerLookup.findMessageHandler(this)?.handleMessage(message)
        }
        val episodeDetailClass = ShowEpisodeDetailFromMetadataAndSendStatMessage::class
        // From here on, receivers go into this fragment's own marshal, the one returned by
        // messageHandler.
        if (messageMarshal.receivers.containsKey(episodeDetailClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + episodeDetailClass.simpleName)
        }
        val episodeDetailReceivers = messageMarshal.receivers.toMutableMap()
        episodeDetailReceivers[episodeDetailClass] = { message: Message ->
            if (message is ShowEpisodeDetailFromMetadataAndSendStatMessage) {
                onEpisodeDetail(message)
            } else {
                Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $episodeDetailClass")
            }
        }
        messageMarshal.receivers = episodeDetailReceivers.toMap()

        // Sends a click stat through the controller instead of forwarding. The stored journey
        // origin is always converted; the programme context is converted only when it is present
        // and is otherwise passed as null.
        val onMoreDetails: (SendDetailClickedExperimentStatMessage) -> Unit = { message: SendDetailClickedExperimentStatMessage ->
            viewController?.sendClickStats(
                Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                StoredStatsContextAdapter.fromStored(message.journeyOrigin),
                message.programmeContext?.let { StoredStatsContextAdapter.fromStored(it) }
            )
        }
        val moreDetailsClass = SendDetailClickedExperimentStatMessage::class
        if (messageMarshal.receivers.containsKey(moreDetailsClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + moreDetailsClass.simpleName)
        }
        val moreDetailsReceivers = messageMarshal.receivers.toMutableMap()
        moreDetailsReceivers[moreDetailsClass] = { message: Message ->
            if (message is SendDetailClickedExperimentStatMessage) {
                onMoreDetails(message)
            } else {
                Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $moreDetailsClass")
            }
        }
        messageMarshal.receivers = moreDetailsReceivers.toMap()

        // Like episode detail, a container page selection pauses the controller first and then
        // forwards.
        val onSelection: (ShowContainerPageMessage) -> Unit = { message: ShowContainerPageMessage ->
            viewController?.onPause()
            FragmentHandlerLookup.findMessageHandler(this)?.handleMessage(message)
        }
        val selectionClass = ShowContainerPageMessage::class
        if (messageMarshal.receivers.containsKey(selectionClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + selectionClass.simpleName)
        }
        val selectionReceivers = messageMarshal.receivers.toMutableMap()
        selectionReceivers[selectionClass] = { message: Message ->
            if (message is ShowContainerPageMessage) {
                onSelection(message)
            } else {
                Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $selectionClass")
            }
        }
        messageMarshal.receivers = selectionReceivers.toMap()

        // Handled entirely here: the module id, its index and the converted journey origin go to
        // the controller, and nothing is forwarded.
        val onModuleClick: (OpenModuleMessage) -> Unit = { message: OpenModuleMessage ->
            viewController?.onModuleClicked(message.moduleId, message.moduleIndex, StoredStatsContextAdapter.fromStored(message.journeyOrigin))
        }
        val moduleClickClass = OpenModuleMessage::class
        if (messageMarshal.receivers.containsKey(moduleClickClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + moduleClickClass.simpleName)
        }
        val moduleClickReceivers = messageMarshal.receivers.toMutableMap()
        moduleClickReceivers[moduleClickClass] = { message: Message ->
            if (message is OpenModuleMessage) {
                onModuleClick(message)
            } else {
                Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $moduleClickClass")
            }
        }
        messageMarshal.receivers = moduleClickReceivers.toMap()

        // The message carries nothing that is used; reselecting the tab stops the controller and
        // then shows the search bar, in that order.
        val onRefresh: (TabReselectedMessage) -> Unit = { message: TabReselectedMessage ->
            viewController?.onStop()
            viewController?.showSearchBar()
        }
        val refreshClass = TabReselectedMessage::class
        if (messageMarshal.receivers.containsKey(refreshClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + refreshClass.simpleName)
        }
        val refreshReceivers = messageMarshal.receivers.toMutableMap()
        refreshReceivers[refreshClass] = { message: Message ->
            if (message is TabReselectedMessage) {
                onRefresh(message)
            } else {
                Logger.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $refreshClass")
            }
        }
        // After this write the own marshal holds all five receivers registered in this method,
        // added to whatever entries it held before.
        messageMarshal.receivers = refreshReceivers.toMap()
    }
    /**
     * Public, and also called from onDestroyView.
     */
    fun clearCache() {
        cache?.clear()
    }
}
