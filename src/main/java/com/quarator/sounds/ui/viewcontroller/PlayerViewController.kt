/*
 * Coordinates the player screen. play decides whether to load a new item, reload a paused live
 * stream or only resume, and records which kind of start it was. As a lifecycle observer, it
 * registers view-model listeners and starts control and metadata updates on start, then undoes all
 * three on stop. The container's collapse gesture sends a collapse message and records the click.
 */
package com.quarator.sounds.ui.viewcontroller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.StatsContext
import messages.CollapsePlayerMessage
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.player.PlayerContainerView
import com.quarator.sounds.ui.viewmodel.PlayerViewModel

class PlayerViewController(private val viewModel: PlayerViewModel,
                           playerContainerView: PlayerContainerView,
                           private val playerMetadataController: PlayerMetadataController,
                           private val playerControlsController: PlayerControlsController,
                           messageMarshal: MessageMarshal) : LifecycleObserver {

    fun play(playableId: PlayableId, metadata: PlayableMetadata, statsContext: StatsContext) {
        val isSameItem = viewModel.isCurrentlyPlaying(playableId)
        val isLiveItem = viewModel.isLiveStream

        val itemPaused = viewModel.isPaused

        // Metadata is reset only when switching items, so replaying the current item keeps what is
        // shown.
        if (!isSameItem) {
            playerMetadataController.reset()
        }

        // Load a new item, or load a live item again
        if (!isSameItem || (isLiveItem && itemPaused)) {
            viewModel.playPlayable(metadata, statsContext, true)
        }

        // Record how playback is being started
        if (!isSameItem || itemPaused) {
            // Reads isLiveStream again after any load instead of using the earlier isLiveItem
            // value.
            if (viewModel.isLiveStream) {
                viewModel.trackClick(Click.PLAY_LIVE_EDGE)
            } else if (viewModel.playbackPosition == 0) {
                viewModel.trackClick(Click.PLAY_START)
            } else {
                viewModel.trackClick(Click.PLAY_RESUME)
            }
        }

        // Runs in every case, so pressing play on an item that is already playing still ends with
        // a resume call.
        viewModel.resumePlayback()
    }

    init {
        playerContainerView.setCollapseListener {
            messageMarshal.handleMessage(CollapsePlayerMessage)
            viewModel.trackClick(Click.FSP_COLLAPSE)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        viewModel.registerListeners()
        playerControlsController.start()
        playerMetadataController.startUpdates()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        viewModel.unregisterListeners()
        playerControlsController.stop()
        playerMetadataController.stopUpdates()
    }
}
