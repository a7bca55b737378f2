/*
 * Backs one container cell. reportJourney stores the container metadata and journey data, then
 * subscribes one listener to play-queue actions and one to player-ready events. reset unsubscribes
 * both and drops any pending image callback. The queue listener calls onPlayClick on every queue
 * action. The ready listener calls onPlaybackStarted only when this container is the one queued.
 * buildStatsContext turns the stored fields into a StatsContext. loadImage delivers only the
 * newest request's result.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.image3.FetchedImage
import app.image3.ImageLoader
import app.legacy.playqueue.LegacyPlayQueueState
import app.playback5.PlaybackController
import app.renmeto.toContainerId
import app.renmeto.toContainerType
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.ContainerMetadata
import com.quarator.sounds.legacymetadata.DisplayableMetadata
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext
import result.LegacyResult

class ContainerItemViewModel(
    private val imageService: ImageLoader,
    private val playQueueService: LegacyPlayQueueState,
    private val playbackService: PlaybackController
) : ViewModel(), JourneyStatsReporter {

    /**
     * These lateinit fields are set only by reportJourney with ContainerMetadata; until then
     * buildStatsContext and isCurrentlyPlaying throw.
     */
    lateinit var containerId: ContainerId
        /**
         * Only reportJourney assigns these. Other code can read them but not set them.
         */
        private set

    lateinit var containerMetadata: ContainerMetadata
        private set

    lateinit var journeyCurrentState: JourneyCurrentState
        private set

    lateinit var journeyOrigin: JourneyOrigin
        private set

    private var searchContext: SearchContext? = null

    var onPlayClick: (() -> Unit)? = null

    var onPlaybackStarted: (() -> Unit)? = null

    private var imageResultCallback: ((LegacyResult<FetchedImage>) -> Unit)? = null

    private var imageRequest = 0

    /**
     * Stored as values so reset removes the same instances reportJourney added.
     */
    private val playQueueListener: (Unit) -> Unit = { onPlayClick?.invoke() }
    private val playbackListener: (Unit) -> Unit = {
        if (isCurrentlyPlaying()) {
            onPlaybackStarted?.invoke()
        }
    }

    /**
     * Clearing the callback drops any image result that arrives after reset.
     */
    override fun reset() {
        // reset keeps the lateinit fields and searchContext, so buildStatsContext still works
        // afterwards with the last journey's data.
        imageResultCallback = null
        playQueueService.actionFlow.removeListener(playQueueListener)
        playbackService.playerReadyEvents.removeListener(playbackListener)
    }

    fun buildStatsContext(): StatsContext {
        // The container id and type are converted to stats types. A missing stationId gives a null
        // station in the context.
        val containerContext = ContainerContext(containerMetadata.containerId.toContainerId(),
            containerMetadata.containerType.toContainerType(), containerMetadata.stationId?.id)
        return StatsContext(journeyCurrentState, journeyOrigin, containerContext = containerContext,
            searchContext = searchContext)
    }

    /**
     * Compares the queue's current container id by equals, so any other queued container gives
     * false.
     */
    fun isCurrentlyPlaying(): Boolean = playQueueService.playQueueMetadata.containerId == containerId

    /**
     * Both must hold. A paused player with this container queued gives false, and so does another
     * container playing.
     */
    fun isPlaying(): Boolean = isCurrentlyPlaying() && playbackService.isPlaying

    /**
     * wrappedResult may be null. Passing null still stops delivery to any earlier callback.
     */
    fun loadImage(width: Int, height: Int, containerMetadata: ContainerMetadata, wrappedResult: ((LegacyResult<FetchedImage>) -> Unit)?) {
        // Only the latest callback gets a result, and only from the latest load.
        imageResultCallback = wrappedResult
        // Each call bumps the counter. With requests 1 and 2 in flight, request 1's result finds
        // imageRequest at 2 and is dropped.
        val request = ++imageRequest
        // With no image URL the callback is never invoked.
        containerMetadata.containerImageUrl?.let { imageUrl ->
            imageService.loadBySize(width, height, imageUrl) { serviceResult ->
                if (request == imageRequest) {
                    imageResultCallback?.invoke(serviceResult)
                    // Cleared after first delivery so any repeated result is ignored.
                    imageResultCallback = null
                }
            }
        }
    }

    override fun reportJourney(
        displayableMetadata: DisplayableMetadata,
        journeyOrigin: JourneyOrigin,
        journeyCurrentState: JourneyCurrentState,
        containerContext: ContainerContext?,
        searchContext: SearchContext?,
        initialProgressLabel: String?,
        programmeContext: ProgrammeContext?
    ) {
        // Non-container metadata is ignored, keeping prior state and adding no listeners.
        val containerMetadata = if (displayableMetadata is ContainerMetadata) displayableMetadata else null

        if (containerMetadata == null) {
            return
        }

        // searchContext is replaced even when the new one is null, so an earlier search is
        // forgotten.
        this.containerMetadata = containerMetadata
        this.containerId = containerMetadata.containerId
        this.journeyOrigin = journeyOrigin
        this.journeyCurrentState = journeyCurrentState
        this.searchContext = searchContext
        // Listeners are added only after the fields are set. playbackListener reads containerId
        // through isCurrentlyPlaying and would throw if it were still unset.
        playQueueService.actionFlow.addListener(playQueueListener)
        playbackService.playerReadyEvents.addListener(playbackListener)
    }
}
