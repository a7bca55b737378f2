/*
 * Hosts the full player screen by inflating a container layout, then, on start, waiting for the
 * application to finish bootstrapping before it builds a PlayerViewController from an
 * activity-scoped FullPlayerViewModel and a PlayerSheetBinder. Incoming messages pass through a
 * MessageMarshal, which calls into the controller, opens another fragment, or forwards the message
 * to the parent. The controller observes the lifecycle from start to stop and is released when the
 * view is destroyed. Receivers reach the controller through null-safe calls, so controller work is
 * skipped until bootstrap has built it.
 */
package com.quarator.sounds.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.ShowScheduleMessage
import app.messages.ShowSleepTimerOptionsMessage
import com.quarator.sounds.messaging.messages.ParentForwardedMessage
import app.playqueue.close.ConfirmMessage
import com.quarator.sounds.domain.messages.DownloadsEvents.DownloadsMessageEvent
import app.playqueue2.PlayQueueFragment
import app.sleeptimer.SleepTimerOptionsFragment
import app.message.core.MessageHandler
import app.message.core.MessageHandlerProvider as MessageHandlerOwner
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import app.player.controls.DragControl as PlayerDragControl
import com.quarator.sounds.ui.view.player.PlayerSheetBinder
import com.quarator.sounds.ui.view.widget.CustomBottomSheetBehaviour
import com.quarator.sounds.ui.viewcontroller.player.PlayerArtworkPresenter
import com.quarator.sounds.ui.viewcontroller.player.PlayerControlsPresenter
import com.quarator.sounds.ui.viewcontroller.player.PlayerMetadataViewController
import com.quarator.sounds.ui.viewcontroller.player.PlayerViewController
import app.container4.FullPlayerViewModel
import com.quarator.sounds.util.FragmentNavigator

class PlayerFragment : Fragment(), MessageHandlerOwner {

    private var cache: HashMap<*, *>? = null

    /**
     * Built with this fragment at construction and handed out through messageHandler, so other
     * code can send messages before any receivers are registered.
     */
    private val messageMarshal: MessageMarshal = MessageMarshal(this)

    override val messageHandler: MessageHandler
        get() = messageMarshal

    private var viewController: PlayerViewController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_player_container, container, false)
    }

    override fun onStart() {
        super.onStart()

        // With no view, for example when onCreateView returned none, the whole setup is skipped.
        view?.let {
            val dragControl = DragControl(this@PlayerFragment)
            val application = context?.applicationContext as? SoundsApplication
            // The callback may run after the fragment has lost its activity or been removed, which
            // is why activity and isAdded are checked again inside it.
            application?.whenBootstrapped { soundsContext ->
                val activity = activity
                if (activity != null) {
                    // Scoping to the activity lets this view model be shared with other users of
                    // the same activity. Its factory comes from the bootstrapped context.
                    val viewModelLazy = activity.viewModels<FullPlayerViewModel> {
                        soundsContext.viewFactory
                    }
                    // The lazy is only read, and resources only touched, while the fragment is
                    // still added.
                    if (isAdded) {
                        val viewModel = viewModelLazy.value
                        val playerSheetBinder = PlayerSheetBinder(
                            it as ViewGroup,
                            dragControl,
                            { viewModel.logOpenCastDialog() }
                        )
                        val fullPlayerArtworkSize = resources.getDimensionPixelSize(R.dimen.fullscreen_player_artwork_size)
                        val stationImageLeadingEdgeProportion = ResourcesCompat.getFloat(resources, R.dimen.station_image_leading_edge_proportion)
                        // The second value is the part of the artwork width left after the
                        // leading-edge fraction. For example, a 300 px size with a 0.25 proportion
                        // gives 300 × 0.75 = 225.
                        val metadataViewSpecification =
                            PlayerMetadataViewController.PlayerMetadataViewSpecification(
                                fullPlayerArtworkSize,
                                (fullPlayerArtworkSize * (1f - stationImageLeadingEdgeProportion)).toInt()
                            )
                        val viewController = PlayerViewController(
                            viewModel,
                            playerSheetBinder,
                            messageMarshal,
                            metadataViewSpecification,
                            PlayerControlsPresenter(),
                            PlayerArtworkPresenter()
                        )
                        // The controller receives lifecycle callbacks from here until onStop
                        // removes it.
                        lifecycle.addObserver(viewController)
                        this@PlayerFragment.viewController = viewController
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Only the controller currently held in the field is unregistered.
        viewController?.let(lifecycle::removeObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Receivers are registered once per created view, keyed by message type.
        messageMarshal.setMessageReceiver<PlayOrPauseItemMessage> { message ->
            viewController?.playItem(
                message.playableId,
                message.metadata,
                message.statsContext,
                message.forcePlayFromLiveEdge,
                false,
                true
            )
        }
        // Download events show the playable's title and subtitle without starting playback.
        messageMarshal.setMessageReceiver<DownloadsMessageEvent> { message ->
            viewController?.showPlayable(
                message.title,
                message.playableId,
                message.subtitle,
                false,
                false
            )
        }
        // These three message types are not handled here; they are passed up to the parent's
        // handler.
        messageMarshal.createForwarder().apply {
            setForwardingToParentFor<ShowEpisodeDetailFromMetadataAndSendStatMessage>()
            setForwardingToParentFor<ParentForwardedMessage>()
            setForwardingToParentFor<ShowScheduleMessage>()
        }
        messageMarshal.setMessageReceiver<ShowSleepTimerOptionsMessage> {
            // Shown through the parent's fragment manager under a fixed tag.
            FragmentNavigator.show(SleepTimerOptionsFragment(), parentFragmentManager, "SleepTimerFragment")
        }
        // The play queue fragment is shown even when no controller exists yet. Only the
        // openPlayQueue call depends on the controller.
        messageMarshal.setMessageReceiver<ConfirmMessage> {
            FragmentNavigator.show(PlayQueueFragment(), parentFragmentManager, "PlayQueueFragment")
            viewController?.openPlayQueue()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The controller is released before the cache is cleared.
        viewController?.release()

        clearCache()
    }

    /**
     * Looks up the bottom sheet in the host activity rather than in this fragment's view, then
     * toggles user dragging. Nothing happens once the fragment has no activity.
     */
    class DragControl(private val fragment: PlayerFragment): PlayerDragControl {
        override fun setDragEnabled(draggable: Boolean) {
            fragment.activity?.apply {
                val playerSheet = findViewById<View>(R.id.player_bottomsheet_container)
                CustomBottomSheetBehaviour.from(playerSheet).setAllowUserDragging(draggable)
            }
        }
    }

    /**
     * Empties the map when one exists and does nothing when it is null.
     */
    fun clearCache() {
        cache?.let { map ->
            map.clear()
        }
    }

}
