/*
 * Shows a brand page in a Compose view once the application has finished bootstrapping. The
 * fragment arguments feed a factory that builds the filtering view model. The view model's click
 * and share callbacks, and the toolbar's up action, become messages on a message bus.
 * Up-navigation and episode-detail messages go to the parent handler through child bindings, while
 * share messages are handled here. Handlers are registered at most once per fragment instance,
 * before the Compose content is set.
 */
package app.brand

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.booleanResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.common2.Logger2
import app.journey.BrandPageStatsData
import app.message.core.Message
import app.message.core.MessageMarshal
import app.messages.NavigateUpMessage as NavigateUp
import app.messages.ShareContentMessage as ShareContent
import app.messages.ShowEpisodeDetailFromPidMessage as ShowEpisodeDetailFromPid
import app.share3.ShareContentItem
import app.sounds.ui.shareText
import app.ui.binding.ComposeBinding
import app.ui.colors.SoundsTheme
import app.ui.molecules.ToolBar
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication

class BrandFragment : Fragment() {
    /**
     * Tied to this fragment and kept for its whole life, so handlers registered on it survive a
     * recreated view; handleMessage dispatches by message class through its messageHandlers map.
     */
    private val messageBus: MessageMarshal = MessageMarshal(this)

    /**
     * Assigned in onCreateView and read later inside the bootstrap callback to set the Compose
     * content.
     */
    private lateinit var viewBinding: ComposeBinding

    /**
     * Adds three handler entries, and each one first checks that its class has no handler yet. A
     * second call on the same bus therefore throws, which is why onViewCreated guards the call.
     */
    private fun registerHandlers(viewModel: BrandFilterViewModel) {
        // Up navigation is forwarded to the parent message handler
        val upForwarder = messageBus.createBinding()
        val upMarshal = upForwarder.marshal
        // If no parent handler is present, the safe call drops the message without error.
        val forwardUp: (Message) -> Unit = { message -> upForwarder.getParentMessageHandler()?.handleMessage(message) }
        val upMessageClass = NavigateUp::class
        if (upMarshal.messageHandlers.containsKey(upMessageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : ${upMessageClass.simpleName}")
        }
        // The handler map is copied, extended and assigned back as a read-only map rather than
        // changed in place.
        val upHandlers = upMarshal.messageHandlers.toMutableMap()
        // Any message of another class that reaches this entry is logged and not forwarded.
        upHandlers[upMessageClass] = { message: Message ->
            if (message is NavigateUp) {
                forwardUp(message)
            } else {
                Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $upMessageClass")
            }
        }
        upMarshal.messageHandlers = upHandlers.toMap()

        // Episode detail requests are forwarded to the parent message handler
        val episodeForwarder = messageBus.createBinding()
        val episodeMarshal = episodeForwarder.marshal
        val forwardEpisode: (Message) -> Unit = { message -> episodeForwarder.getParentMessageHandler()?.handleMessage(message) }
        val episodeMessageClass = ShowEpisodeDetailFromPid::class
        if (episodeMarshal.messageHandlers.containsKey(episodeMessageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : ${episodeMessageClass.simpleName}")
        }
        val episodeHandlers = episodeMarshal.messageHandlers.toMutableMap()
        episodeHandlers[episodeMessageClass] = { message: Message ->
            if (message is ShowEpisodeDetailFromPid) {
                forwardEpisode(message)
            } else {
                Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $episodeMessageClass")
            }
        }
        episodeMarshal.messageHandlers = episodeHandlers.toMap()

        // Share requests are handled here
        val shareHandler: (ShareContent) -> Unit = { message ->
            val item = message.shareContentItem
            shareText(item.subject, item.body, item.appChoiceTitle) { text ->
                viewModel.reportShare(text)
            }
        }
        val shareMessageClass = ShareContent::class
        // Unlike the two forwarded classes, share is registered on messageBus itself, so it is
        // handled in this fragment.
        if (messageBus.messageHandlers.containsKey(shareMessageClass)) {
            throw IllegalStateException("Only one message handler should be set for this message class : ${shareMessageClass.simpleName}")
        }
        val shareHandlers = messageBus.messageHandlers.toMutableMap()
        shareHandlers[shareMessageClass] = { message: Message ->
            if (message is ShareContent) {
                shareHandler(message)
            } else {
                Logger2.log(MessageMarshal::class.simpleName!!, "Ignored call to handle message of ${message::class} with receiver for $shareMessageClass")
            }
        }
        messageBus.messageHandlers = shareHandlers.toMap()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = ComposeBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity().application as SoundsApplication).whenBootstrapped { applicationContext ->
            arguments?.let { args ->
                val commonArgs = args.fromBundle()
                // Journey origin, deep-link context and container context go into the stats data;
                // the container id is passed separately.
                val brandFactory = applicationContext.homeRepository.createBrandFactory(
                        BrandPageStatsData(commonArgs.journeyOrigin, commonArgs.deepLinkContext, commonArgs.containerContext),
                        commonArgs.containerId
                )
                // The factory lambda is used only when the fragment-scoped view model is first
                // created.
                val viewModel by viewModels<BrandFilterViewModel> {
                    brandFactory
                }
                // Turns a clicked show into an episode-detail message built from its pid and the
                // journey origin from the arguments.
                viewModel.brandClickListener = { show ->
                    messageBus.handleMessage(ShowEpisodeDetailFromPid(show.identifier.pid, commonArgs.journeyOrigin))
                }
                viewModel.eventListener = { shareContentMessage ->
                    messageBus.handleMessage(ShareContent(ShareContentItem(shareContentMessage.getSubject(), shareContentMessage.getBody(), shareContentMessage.getAppChoiceTitle())))
                }
                // The ShareContent entry marks an earlier registration. When the view is
                // recreated, it skips registerHandlers so its duplicate checks do not throw.
                if (!messageBus.messageHandlers.containsKey(ShareContent::class)) {
                    registerHandlers(viewModel)
                }
                viewBinding.composeView.setContent {
                    // For example, when the resource is true the up arrow is hidden, and
                    // BrandScreen receives false.
                    val showUpArrow = !booleanResource(id = R.bool.is_600dp_or_tablet)
                    SoundsTheme {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            ToolBar {
                                // A toolbar tap sends the NavigateUp object, which the up binding
                                // forwards to the parent.
                                messageBus.handleMessage(NavigateUp)
                            }
                            BrandScreen(viewModel, showUpArrow)
                        }

                    }
                }
            }
        }
    }
}
