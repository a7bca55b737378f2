/*
 * Shows a list screen and, once the application has bootstrapped, connects a ModuleScreenPresenter
 * to the active module of an activity-scoped GalriDorHomeViewModel. onCreate only sends a page
 * view. onViewCreated builds the presenter and registers message handlers: four message classes go
 * to forwarder.marshal and are passed on to whatever handler forwarder.handlerProvider() returns,
 * and two go to messageBus and send click stats through the presenter. Each registration throws if
 * its class already has a handler. onDestroyView releases the presenter and empties
 * messageBus.handlers.
 */
package app.galridor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import app.common2.Logger2
import app.common2.isTabletLayout
import app.container4.GalriDorHomeViewModel
import app.library.ModuleScreenPresenter
import app.message.core.Message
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
import app.swipe.ListScreenView
import app.ui.binding.ToolbarFrameBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType

class GalriDorFragment : Fragment() {
    /**
     * Its handlers map is never edited in place; onViewCreated replaces it with a new immutable
     * copy after each registration, and onDestroyView resets it to empty.
     */
    private val messageBus = MessageMarshal(this)
    /**
     * Null until the bootstrap callback in onViewCreated runs and again after onDestroyView, so
     * every use goes through ?. and click stats sent in those windows are dropped.
     */
    private var controller: ModuleScreenPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A detached fragment has a null context, and a non-SoundsApplication context skips the
        // page view entirely.
        val appContext = context?.applicationContext
        if (appContext is SoundsApplication) {
            // The callback may run after a delay, so the host activity and isAdded are checked
            // again inside it rather than assumed.
            appContext.whenBootstrapped { inContext ->
                activity?.let { hostActivity ->
                    val viewModel by ViewModelLazy(
                        GalriDorHomeViewModel::class,
                        { hostActivity.viewModelStore },
                        { inContext.viewFactory },
                        { hostActivity.defaultViewModelCreationExtras }
                    )

                    // Sends the page view only if the fragment is still attached when bootstrap
                    // completes; a null active module also sends nothing.
                    if (isAdded) {
                        viewModel.getActiveModule()?.sendPageView(PageType.MY_SOUNDS_CONTENT_LIST)
                    }
                }
            }
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_my_sounds, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bound layout may have no toolbar, in which case toolbar setup is skipped.
        val binding = ToolbarFrameBinding.bind(view)
        // Created now so the presenter can receive it later, when the bootstrap callback runs.
        val listScreenView = ListScreenView(binding)
        binding.toolbar?.let {
            setupToolbar(it)
        }

        val appContext = context?.applicationContext
        if (appContext is SoundsApplication) {
            appContext.whenBootstrapped { inContext ->
                activity?.let { hostActivity ->
                    val viewModel by ViewModelLazy(
                        GalriDorHomeViewModel::class,
                        { hostActivity.viewModelStore },
                        { inContext.viewFactory },
                        { hostActivity.defaultViewModelCreationExtras }
                    )

                    // The same attachment check as in onCreate; if the fragment is gone or no
                    // module is active, controller stays null.
                    if (isAdded) {
                        viewModel.getActiveModule()?.let { homeModule ->
                            controller = ModuleScreenPresenter(homeModule, listScreenView, messageBus)
                        }
                    }
                }
            }
        }

        // These messages are passed on to whichever handler the forwarder provides
        val forwarder = messageBus.forwarder

        // Each of the next four blocks follows the same pattern: reject a second handler for the
        // class, copy the map, add a wrapper that type-checks the message, and write back an
        // immutable copy. For example, if a NavigateUpMessage reached the episode-detail wrapper,
        // it would be logged and ignored instead of forwarded.
        val episodeDetailMarshal = forwarder.marshal
        // handlerProvider() is called for each message, so delivery goes to the provider's current
        // handler; when it returns null the message is dropped.
        val episodeDetailHandler: (ShowEpisodeDetailFromMetadataAndSendStat) -> Unit = { message ->
            forwarder.handlerProvider()?.handleMessage(message)
        }
        val episodeDetailClass = ShowEpisodeDetailFromMetadataAndSendStat::class
        // A registration left over from an earlier view would make this throw, so the marshal's
        // map must not already hold this class.
        if (episodeDetailMarshal.handlers.containsKey(episodeDetailClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + episodeDetailClass.simpleName
            )
        }
        // Copying and reassigning keeps any handlers already registered, because the map itself is
        // immutable.
        val episodeDetailHandlers = episodeDetailMarshal.handlers.toMutableMap()
        episodeDetailHandlers[episodeDetailClass] = { message: Message ->
            if (message is ShowEpisodeDetailFromMetadataAndSendStat) {
                episodeDetailHandler(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $episodeDetailClass"
                )
            }
        }
        episodeDetailMarshal.handlers = episodeDetailHandlers.toMap()

        // The same forwarding registration for up-navigation messages.
        val noArgMarshal = forwarder.marshal
        val noArgHandler: (NavigateUpMessage) -> Unit = { message ->
            forwarder.handlerProvider()?.handleMessage(message)
        }
        val noArgClass = NavigateUpMessage::class
        if (noArgMarshal.handlers.containsKey(noArgClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + noArgClass.simpleName
            )
        }
        val noArgHandlers = noArgMarshal.handlers.toMutableMap()
        noArgHandlers[noArgClass] = { message: Message ->
            if (message is NavigateUpMessage) {
                noArgHandler(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $noArgClass"
                )
            }
        }
        noArgMarshal.handlers = noArgHandlers.toMap()

        // The same forwarding registration for play-or-pause messages on the existing play queue.
        val playOrPauseMarshal = forwarder.marshal
        val playOrPauseHandler: (PlayOrPauseExistingPlayQueueMessage) -> Unit = { message ->
            forwarder.handlerProvider()?.handleMessage(message)
        }
        val playOrPauseClass = PlayOrPauseExistingPlayQueueMessage::class
        if (playOrPauseMarshal.handlers.containsKey(playOrPauseClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + playOrPauseClass.simpleName
            )
        }
        val playOrPauseHandlers = playOrPauseMarshal.handlers.toMutableMap()
        playOrPauseHandlers[playOrPauseClass] = { message: Message ->
            if (message is PlayOrPauseExistingPlayQueueMessage) {
                playOrPauseHandler(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $playOrPauseClass"
                )
            }
        }
        playOrPauseMarshal.handlers = playOrPauseHandlers.toMap()

        // The same forwarding registration for the quick play/pause stat message.
        val quickPlayStatMarshal = forwarder.marshal
        val quickPlayStatHandler: (SendQuickPlayOrPauseStatForPlayableItem) -> Unit = { message ->
            forwarder.handlerProvider()?.handleMessage(message)
        }
        val quickPlayStatClass = SendQuickPlayOrPauseStatForPlayableItem::class
        if (quickPlayStatMarshal.handlers.containsKey(quickPlayStatClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + quickPlayStatClass.simpleName
            )
        }
        val quickPlayStatHandlers = quickPlayStatMarshal.handlers.toMutableMap()
        quickPlayStatHandlers[quickPlayStatClass] = { message: Message ->
            if (message is SendQuickPlayOrPauseStatForPlayableItem) {
                quickPlayStatHandler(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $quickPlayStatClass"
                )
            }
        }
        quickPlayStatMarshal.handlers = quickPlayStatHandlers.toMap()

        // The click stat is sent only when a presenter exists, but the message is always passed on
        // to findMessageHandler(), so navigation still happens before bootstrap finishes.
        val contentMessageHandler: (ShowContainerPage) -> Unit = { message ->
            controller?.let { presenter ->
                presenter.sendClickStat(
                    click = message.toClick(),
                    journeyOrigin = message.journeyOrigin,
                    containerContext = message.toContainerContext()
                )
            }
            findMessageHandler()?.handleMessage(message)
        }
        val containerPageClass = ShowContainerPage::class
        // These last two registrations check and update messageBus.handlers directly, not
        // forwarder.marshal.
        if (messageBus.handlers.containsKey(containerPageClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + containerPageClass.simpleName
            )
        }
        val containerPageHandlers = messageBus.handlers.toMutableMap()
        containerPageHandlers[containerPageClass] = { message: Message ->
            if (message is ShowContainerPage) {
                contentMessageHandler(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $containerPageClass"
                )
            }
        }
        messageBus.handlers = containerPageHandlers.toMap()

        // Only records the experiment click stat; the message is not passed on to any other
        // handler.
        val detailClickedHandler: (SendDetailClickedExperimentStatMessage) -> Unit = {
            controller?.let { presenter ->
                presenter.sendClickStat(
                    click = Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER,
                    journeyOrigin = it.journeyOrigin,
                    programmeContext = it.programmeContext
                )
            }
        }
        val detailClickedClass = SendDetailClickedExperimentStatMessage::class
        if (messageBus.handlers.containsKey(detailClickedClass)) {
            throw IllegalStateException(
                "Only one message handler should be set for this message class : " + detailClickedClass.simpleName
            )
        }
        val detailClickedHandlers = messageBus.handlers.toMutableMap()
        detailClickedHandlers[detailClickedClass] = { message: Message ->
            if (message is SendDetailClickedExperimentStatMessage) {
                detailClickedHandler(message)
            } else {
                Logger2.log(
                    MessageMarshal::class.simpleName!!,
                    "Ignored call to handle message of ${message::class} with receiver for $detailClickedClass"
                )
            }
        }
        messageBus.handlers = detailClickedHandlers.toMap()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is told the lifecycle ended before the reference is dropped, so it can
        // release its resources while it is still reachable.
        controller?.onLifecycleDestroyed()
        controller = null
        // Clearing the map lets the next onViewCreated register ShowContainerPage and the
        // detail-click message again without hitting the duplicate check.
        messageBus.handlers = emptyMap()
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns false when no presenter exists, which leaves the menu item for other handlers to
        // process.
        return controller?.onMenuItemSelected(item) ?: false
    }

    private fun setupToolbar(toolbar: Toolbar) {
        // Without a context there are no resources to decide the layout type, so the toolbar is
        // left as it is.
        val resources = context?.resources ?: return
        // Tablet layouts return before the toolbar is installed as the action bar.
        if (resources.isTabletLayout()) {
            return
        }
        // A host that is not an AppCompatActivity yields null here, so the following calls do
        // nothing.
        val activity = activity as? AppCompatActivity

        activity?.setSupportActionBar(toolbar)

        // Shows only the up arrow; the title is hidden, and taps on it reach
        // onOptionsItemSelected.
        activity?.supportActionBar?.also { ab ->
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowTitleEnabled(false)
        }
    }
}
