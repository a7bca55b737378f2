/*
 * Shows a content list screen whose data comes from the active module of a view model shared with
 * the host activity. Once the application has bootstrapped, onCreate sends a page-view stat and
 * onViewCreated builds the view controller and hands it the toolbar to install as the support
 * action bar. onViewCreated also registers message receivers: five message classes are passed on
 * to the parent through the marshal's forwarder, and one is handled here by sending a click stat
 * through the controller. Until a controller exists, the options menu and the locally handled
 * message do nothing.
 */
package com.quarator.sounds.ui.fragment.galridor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.bootstrap.AppDependencies
import app.messages.NavigateUpMessage as DismissMessage
import app.messages.SendQuickPlayOrPauseStatForPlayableItemMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.ShowContainerPageMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import app.message.core.Message
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.swipe.ListScreenView
import app.ui.binding.ToolbarFrameBinding
import com.quarator.sounds.ui.viewcontroller.galridor.GalriDorContentViewController
import app.container4.ActiveModuleProvider
import app.container4.GalriDorHomeViewModel
import com.quarator.sounds.util.Logger

class GalriDorContentListFragment : Fragment() {
    /**
     * Built with the fragment itself. Its forwarder carries the messages that go to the parent.
     * Its own receiver map holds the handler for the detail-clicked stat message.
     */
    private val messageMarshal = MessageMarshal(this)
    /**
     * Stays null if the callback finds no activity, finds the fragment no longer added, or gets no
     * active module. Every use goes through ?., so those cases become no-ops.
     */
    private var controller: GalriDorContentViewController? = null
    private var cache: HashMap<Any?, Any?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext: AppDependencies ->
            val activity = this.activity
            if (activity != null) {
                // The view model is scoped to the activity's store, so this fragment shares the
                // GalriDorHomeViewModel instance with the activity. The cast below throws if that
                // instance does not implement ActiveModuleProvider.
                val viewModels = ViewModelLazy(
                    GalriDorHomeViewModel::class,
                    { activity.viewModelStore },
                    { soundsContext.viewFactory })
                // ViewModelLazy only creates or fetches the view model when value is first read,
                // so nothing is resolved from the store unless the fragment is still added.
                if (isAdded) {
                    val viewModel =
                        viewModels.value as ActiveModuleProvider
                    // Sent on each onCreate that finds an active module, so a recreated fragment
                    // reports the page view again. With no active module, no stat is sent.
                    viewModel.getActiveModule()?.sendPageView(PageType.MY_SOUNDS_CONTENT_LIST)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_sounds_content, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Does nothing when no controller was ever built.
        controller?.detach()
        // clear cache of this fragment
        clearCache()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false when there is no controller, or when the controller declines, lets other
        // handlers process the item.
        return controller?.onHomeItemSelected(item) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound right away, outside the bootstrap callback, so the view exists before the
        // controller is created. The inflated layout must contain the views that
        // ToolbarFrameBinding expects.
        val moduleView = ListScreenView(ToolbarFrameBinding.bind(view))

        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext: AppDependencies ->
            val activity = this.activity
            if (activity != null) {
                // Resolves from the same activity store as onCreate, so it gets the same
                // GalriDorHomeViewModel instance.
                val viewModels = ViewModelLazy(
                    GalriDorHomeViewModel::class,
                    { activity.viewModelStore },
                    { soundsContext.viewFactory })
                if (isAdded) {
                    val viewModel =
                        (viewModels.value) as ActiveModuleProvider
                    viewModel.getActiveModule()?.let { moduleViewModel ->
                        controller = GalriDorContentViewController(moduleViewModel, moduleView, messageMarshal, { toolbar ->
                            val activity = this@GalriDorContentListFragment.activity as? AppCompatActivity
                            activity?.setSupportActionBar(toolbar)
                            activity?.supportActionBar?.let {
                                it.setDisplayHomeAsUpEnabled(true)
                                it.setDisplayShowTitleEnabled(false)
                            }
                        })
                    }
                }
            }
        }

        // Forward these messages to the parent
        val forwarder = messageMarshal.forwarder

        // Dismiss, episode detail, selection, play queue and forwarded messages are registered on the
        // forwarder's marshal, so they go to the parent instead of being handled here.
        val dismissMarshal = forwarder.marshal
        // Each registration below follows the same steps. It rejects a class that already has a
        // receiver, copies the receiver map, adds a wrapper keyed by the message class, and writes
        // a read-only copy back.
        val dismissForwarding: (DismissMessage) -> Unit = { message -> forwarder.forwardToParent(message) }
        val dismissClass = DismissMessage::class
        // Registering the same class twice on this marshal throws IllegalStateException instead of
        // replacing the first receiver.
        if (dismissMarshal.messageReceivers.containsKey(dismissClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + dismissClass.simpleName)
        }
        val dismissReceivers = dismissMarshal.messageReceivers.toMutableMap()
        // The map values accept any Message, so the wrapper checks the type at run time. A message
        // of another class is logged with a warning and dropped, not forwarded.
        dismissReceivers[dismissClass] = { message: Message ->
            if (message is DismissMessage) {
                dismissForwarding(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + dismissClass
                )
            }
        }
        // The map is replaced as a whole, not changed in place, so code that already holds the old
        // map does not see the change.
        dismissMarshal.messageReceivers = dismissReceivers.toMap()

        // Same steps as above, for episode detail messages.
        val episodeDetailMarshal = forwarder.marshal
        val episodeDetailForwarding: (ShowEpisodeDetailFromMetadataAndSendStatMessage) -> Unit = { message -> forwarder.forwardToParent(message) }
        val episodeDetailClass = ShowEpisodeDetailFromMetadataAndSendStatMessage::class
        if (episodeDetailMarshal.messageReceivers.containsKey(episodeDetailClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + episodeDetailClass.simpleName)
        }
        val episodeDetailReceivers = episodeDetailMarshal.messageReceivers.toMutableMap()
        episodeDetailReceivers[episodeDetailClass] = { message: Message ->
            if (message is ShowEpisodeDetailFromMetadataAndSendStatMessage) {
                episodeDetailForwarding(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + episodeDetailClass
                )
            }
        }
        episodeDetailMarshal.messageReceivers = episodeDetailReceivers.toMap()

        // Same steps again, for container page messages.
        val selectionMarshal = forwarder.marshal
        val selectionForwarding: (ShowContainerPageMessage) -> Unit = { message -> forwarder.forwardToParent(message) }
        val selectionClass = ShowContainerPageMessage::class
        if (selectionMarshal.messageReceivers.containsKey(selectionClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + selectionClass.simpleName)
        }
        val selectionReceivers = selectionMarshal.messageReceivers.toMutableMap()
        selectionReceivers[selectionClass] = { message: Message ->
            if (message is ShowContainerPageMessage) {
                selectionForwarding(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + selectionClass
                )
            }
        }
        selectionMarshal.messageReceivers = selectionReceivers.toMap()

        // Same steps again, for play or pause messages on the existing play queue.
        val playQueueMarshal = forwarder.marshal
        val playQueueForwarding: (PlayOrPauseExistingPlayQueueMessage) -> Unit = { message -> forwarder.forwardToParent(message) }
        val playQueueClass = PlayOrPauseExistingPlayQueueMessage::class
        if (playQueueMarshal.messageReceivers.containsKey(playQueueClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + playQueueClass.simpleName)
        }
        val playQueueReceivers = playQueueMarshal.messageReceivers.toMutableMap()
        playQueueReceivers[playQueueClass] = { message: Message ->
            if (message is PlayOrPauseExistingPlayQueueMessage) {
                playQueueForwarding(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + playQueueClass
                )
            }
        }
        playQueueMarshal.messageReceivers = playQueueReceivers.toMap()

        // Same steps again, for quick play or pause stat messages.
        val forwardedMarshal = forwarder.marshal
        val forwardedForwarding: (SendQuickPlayOrPauseStatForPlayableItemMessage) -> Unit = { message -> forwarder.forwardToParent(message) }
        val forwardedClass = SendQuickPlayOrPauseStatForPlayableItemMessage::class
        if (forwardedMarshal.messageReceivers.containsKey(forwardedClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + forwardedClass.simpleName)
        }
        val forwardedReceivers = forwardedMarshal.messageReceivers.toMutableMap()
        forwardedReceivers[forwardedClass] = { message: Message ->
            if (message is SendQuickPlayOrPauseStatForPlayableItemMessage) {
                forwardedForwarding(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + forwardedClass
                )
            }
        }
        forwardedMarshal.messageReceivers = forwardedReceivers.toMap()

        // Handle "more details" messages in this fragment
        val moreDetailsReceiver: (SendDetailClickedExperimentStatMessage) -> Unit = { msg ->
            controller?.sendClickStat(Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER, msg.journeyOrigin, msg.programmeContext)
        }
        // This class is registered on messageMarshal itself, not on the forwarder's marshal, so it
        // is handled here and does not reach the parent. The receiver reads controller when the
        // message arrives, so a message that arrives before the controller exists is dropped
        // without a stat.
        val moreDetailsClass = SendDetailClickedExperimentStatMessage::class
        // The duplicate check also covers messageMarshal, so a second registration of this class
        // on the same marshal throws.
        if (messageMarshal.messageReceivers.containsKey(moreDetailsClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : " + moreDetailsClass.simpleName)
        }
        val moreDetailsReceivers = messageMarshal.messageReceivers.toMutableMap()
        moreDetailsReceivers[moreDetailsClass] = { message: Message ->
            if (message is SendDetailClickedExperimentStatMessage) {
                moreDetailsReceiver(message)
            } else {
                Logger.warn(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of " + message::class + " with receiver for " + moreDetailsClass
                )
            }
        }
        messageMarshal.messageReceivers = moreDetailsReceivers.toMap()
    }

    /**
     * Does nothing while cache is null. It is public, and onDestroyView also calls it.
     */
    fun clearCache() {
        this.cache?.clear()
    }

}
