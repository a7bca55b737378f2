/*
 * Shows the music page as a list of modules and routes its user-action messages. Once the
 * application finishes bootstrapping, the fragment gets a view model from the app's factory,
 * reports a music page view, and builds a controller around the module list view and the shared
 * message marshal. Some message types go on to the parent unchanged; others are handled by the
 * controller.
 */
package com.quarator.sounds.music

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import app.messages.ShowCategoryIndexPageMessage
import app.messages.PlayOrPauseItemMessage
import com.quarator.sounds.messaging.messages.PlayMessage
import share.ShareMessage
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import com.quarator.sounds.messaging.messages.OpenLinkMessage
import app.messages.OpenModuleMessage
import app.messages.SendDetailClickedExperimentStatMessage
import app.messages.TabReselectedMessage
import app.messages.ShowContainerPageMessage
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.home.modules.ModuleContainerView
import app.modules2.ModuleListViewModel
import app.ui.binding.RecyclerRefreshBinding

class MusicFragment : Fragment(R.layout.fragment_music) {
    private val messageMarshal = MessageMarshal(this)
    /**
     * Stays null until the bootstrap callback runs while the fragment is added, so every receiver
     * calls it with a safe call and drops messages that arrive earlier.
     */
    private var controller: MusicViewController? = null

    override fun onDestroyView() {
        super.onDestroyView()
        controller?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped {
            // The delegate is lazy, so the view model is only looked up when it is first read,
            // which happens after the isAdded check.
            val viewModel: ModuleListViewModel by viewModels { it.viewFactory }
            // The callback may run after the fragment has been detached, when view model lookup
            // and view binding must not happen.
            if (isAdded) {
                with(viewModel) {
                    reportPageView(Page(type = PageType.MUSIC))
                    controller = MusicViewController(
                        this,
                        ModuleContainerView(RecyclerRefreshBinding.bind(view)),
                        messageMarshal
                    )
                }
            }
        }
        // Runs without waiting for bootstrap, so forwarding to the parent works at once.
        initMessageMarshal()
    }

    private fun initMessageMarshal() {
        messageMarshal.createForwarder().run {
            // messages passed on to the parent:
            setForwardingToParentFor<ShowCategoryIndexPageMessage>()
            setForwardingToParentFor<PlayMessage>()
            setForwardingToParentFor<OpenLinkMessage>()
            setForwardingToParentFor<PlayOrPauseItemMessage>()
            setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
            setForwardingToParentFor<ShowContainerPageMessage>()
            setForwardingToParentFor<ShareMessage>()
        }

        // messages handled by this fragment:
        messageMarshal.setMessageReceiver<TabReselectedMessage> { controller?.refreshView() }
        messageMarshal.setMessageReceiver<OpenModuleMessage> { message -> controller?.onModuleSelected(message.moduleId, message.moduleIndex, message.journeyOrigin) }
        // The current state is always the music page, whatever the message says.
        messageMarshal.setMessageReceiver<SendDetailClickedExperimentStatMessage> { message -> controller?.sendClick(Click.MORE_DETAILS_FOR_EXPERIMENT_TRACKER, message.journeyOrigin, JourneyCurrentState(Page(type = PageType.MUSIC)), message.programmeContext) }
    }
}
