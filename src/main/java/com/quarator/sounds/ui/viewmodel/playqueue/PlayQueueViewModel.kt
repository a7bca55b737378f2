package com.quarator.sounds.ui.viewmodel.playqueue

import androidx.lifecycle.ViewModel
import app.notifications.storage.AutoplayPreferences
import com.quarator.sounds.playback.playqueue.PlayQueueService
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.ui.viewmodel.ContainerEventHandler
import com.quarator.sounds.ui.viewmodel.factory.PlayableViewModelFactory

/**
 * The play queue sheet: the queue's playables, the sheet's switch (autoplay) and its dismissal.
 */
class PlayQueueViewModel(
    playQueueService: PlayQueueService,
    playableViewModelFactory: PlayableViewModelFactory,
    private val autoplayPreferences: AutoplayPreferences,
    private val statsBroadcastService: StatsBroadcastService
) : ViewModel() {

    /**
     * Built once, from the queue as it stands when the view model is made. Each item's position in
     * the queue goes into its journey state.
     */
    val items: List<ContainerEventHandler> = playQueueService.playables.mapIndexed { index, metadata ->
        playableViewModelFactory.createPlayableViewModel().apply {
            bind(metadata,
                    JourneyOrigin("play-queue"),
                    JourneyCurrentState(page = Page(PageType.PLAY_QUEUE), itemIndex = index))
        }
    }

    val isShuffleOn: Boolean
        get() = autoplayPreferences.isAutoplay

    fun setShuffle(isOn: Boolean) {
        autoplayPreferences.setAutoplay(isOn)
    }

    fun onDismissed() {
        statsBroadcastService.onPageDismissed(PageType.PLAY_QUEUE)
    }

    /**
     * The items stop listening to playback once the sheet's view model is gone.
     */
    override fun onCleared() {
        items.forEach { it.unbind() }
    }
}
