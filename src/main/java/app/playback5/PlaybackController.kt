/*
 * Coordinates playback by turning content metadata, stats context and play-queue moves into load
 * or play calls on PlaybackService, and it exposes that service's state and event streams. Calls
 * enter through the public methods and through listeners registered at construction. All of these
 * funnel into launchPlayback, which runs in a coroutine, builds the stats and media contexts,
 * stores them and then hands the request to the player. The last request info and media context
 * are cached in fields and written through to PlaybackStore, so a new instance can restore the
 * last item without playing it. The play-queue interaction counter is incremented for queue-driven
 * playback and reset for every other launch.
 */
package app.playback5

import app.availability.PlaybackService
import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.debounce.ChangeNotifier
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.legacymetadata.mappers.LegacyPlayableIdMapper
import app.nowplaying2.PlaybackStore
import app.playback.DownloadsProvider
import app.playback.model.PlaybackError
import app.playback.model.PlaybackRequest
import app.playback.model.PlayerState
import app.playback.model.ToggleState
import app.playqueue9.PlayQueueService
import app.stats2.InteractionCounter
import playback.control.BooleanSuspendSource
import playback.control.PlaybackEventListener
import result.LegacyResult

import com.quarator.sounds.legacymetadata.PlayableId as LegacyPlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.playback.LastPlaybackRequestInfo
import com.quarator.sounds.playback.MediaContext
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.ContainerType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.PlayableId
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.ProgrammeTypeForStats
import com.quarator.sounds.statscore.model.StatsContext
import com.quarator.sounds.statscore.model.Vpid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds no playback state of its own beyond three cached contexts; each public property forwards
 * to PlaybackService, PlayQueueService or the metadata observer.
 */
class PlaybackController(
    private val coroutineScope: CoroutineScope,
    private val playbackService: PlaybackService,
    private val playerItemRepository: PlaybackStore,
    private val downloadsProvider: DownloadsProvider,
    private val metadataService: MetadataChangeObserver,
    private val playQueueService: PlayQueueService,
    private val playQueueInteractionCountingService: InteractionCounter,
    private val autoPlayEnabledProvider: BooleanSuspendSource,
    private val playbackStatsService: PlaybackErrorReporter,
    private val legacyPlayableMetadataAdapter: PlayableMetadataMapper,
    private val legacyPlayablePlayableIdAdapter: LegacyPlayableIdMapper,
) {
    /**
     * Set by each launchPlayback from the request's stats context and read back when building
     * stats for queue moves and metadata changes.
     */
    private var containerContext: ContainerContext? = null
    /**
     * In-memory copy of the value kept in PlaybackStore; it is written only through
     * setLastPlaybackRequestInfo so the two stay in step.
     */
    private var lastPlaybackRequestInfo: LastPlaybackRequestInfo? = null
    private var mediaContext: MediaContext? = null

    /**
     * Loads from the repository on first read; if the repository also holds null, it is asked
     * again on every later read.
     */
    private val lastPlaybackRequestInfoOrLoad: LastPlaybackRequestInfo?
        get() {
            if (lastPlaybackRequestInfo == null) {
                lastPlaybackRequestInfo = playerItemRepository.lastPlaybackRequestInfo
            }
            return lastPlaybackRequestInfo
        }

    private val mediaContextOrLoad: MediaContext?
        get() {
            if (mediaContext == null) {
                mediaContext = playerItemRepository.mediaContext
            }
            return mediaContext
        }

    /**
     * Order matters here: the metadata listener is attached before the stored request is restored,
     * and restoring uses playOnLoad false, so a relaunched controller shows the last item paused.
     */
    init {
        playbackService.addObserver(playbackStatsService)

        metadataService.getObservers().addListener { metadataValues ->
            val metadata = metadataValues.newItem
            if (metadata != null) {
                val info = lastPlaybackRequestInfoOrLoad
                // Matching ids keep the stored stats context and only refresh the metadata; any
                // other id gets a freshly built stats context.
                if (info != null && info.playableId == metadata.id) {
                    // Same playable: only refresh the stored metadata
                    setLastPlaybackRequestInfo(info.copy(metadata = metadata))
                } else {
                    // Building the programme context suspends on a download lookup, so this runs
                    // in a coroutine and the stored info changes only after that lookup finishes.
                    coroutineScope.launch {
                        val playable = legacyPlayableMetadataAdapter.toPlayableModel(metadata)
                        val journeyCurrentState = JourneyCurrentState(Page(type = PageType.NOT_A_PAGE))
                        // Uses the current interaction count without incrementing it, because a
                        // metadata change is not itself a queue interaction.
                        val programmeContext = buildProgrammeContext(
                            playQueueInteractionCountingService.getCount(),
                            playable,
                        )
                        val statsContext = StatsContext(
                            journeyCurrentState = journeyCurrentState,
                            programmeContext = programmeContext,
                            containerContext = getContainerContext(),
                        )
                        setLastPlaybackRequestInfo(LastPlaybackRequestInfo(metadata.id, metadata, statsContext))
                    }
                }
            }
        }

        val info = lastPlaybackRequestInfoOrLoad
        if (info != null) {
            // Passing true asks for live content to start at the live edge, and the stored
            // position is shown while loading.
            playMetadata(
                playRequest = buildPlayRequest(info.metadata, true),
                statsContext = info.statsContext,
                metadata = info.metadata,
                playOnLoad = false,
                shouldShowStoredPositionDuringLoad = true,
                isPlayQueueInteraction = false,
            )
        }

        playbackService.addObserver(object : PlaybackEventListener {
            override fun onCompleted() {
                resumeOrShowEmpty()
            }
        })

        // Applied once now and again each time the queue reports it was saved, so the player
        // follows the queue's stored volume.
        setVolume(playQueueService.volume)
        playQueueService.queueSaved.addListener {
            setVolume(playQueueService.volume)
        }
    }

    /**
     * Returns the launched Job; callers that need the player call finished must join it, as
     * playNextItem does.
     */
    private fun launchPlayback(
        playRequest: PlaybackRequest,
        statsContext: StatsContext,
        metadata: ContentItem.Playable,
        playOnLoad: Boolean,
        shouldShowStoredPositionDuringLoad: Boolean,
        isPlayQueueInteraction: Boolean,
        onLoaded: (LastPlaybackRequestInfo) -> Unit,
    ): Job {
        return coroutineScope.launch {
            val containerContext = statsContext.containerContext
            setContainerContext(containerContext)
            // Example: three queue skips in a row give counts 1, 2, 3; any launch that is not a
            // queue interaction resets the counter and records null.
            val interactionCount = when {
                isPlayQueueInteraction -> playQueueInteractionCountingService.increment()
                else -> {
                    playQueueInteractionCountingService.reset()
                    null
                }
            }

            val programmeContext = buildProgrammeContext(interactionCount, metadata)
            val loadedPlayRequestInfo = LastPlaybackRequestInfo(
                playableId = legacyPlayablePlayableIdAdapter.toLegacyPlayableId(playRequest.playableId),
                metadata = legacyPlayableMetadataAdapter.toLegacyMetadata(metadata),
                statsContext = statsContext.copyWithProgrammeContext(programmeContext),
            )
            val mediaContext = buildMediaContext(statsContext, playRequest, metadata)
            // Stored before the player call, so the repository already holds the new request and
            // context when play or loadMedia runs.
            setLastPlaybackRequestInfo(loadedPlayRequestInfo)
            mediaContext.let { setMediaContext(it) }
            if (playOnLoad) {
                playbackService.play(playRequest, metadata, shouldShowStoredPositionDuringLoad, mediaContext)
            } else {
                playbackService.loadMedia(playRequest, metadata, shouldShowStoredPositionDuringLoad, mediaContext)
            }

            // Runs inside the coroutine after the player call returns, so callbacks see the info
            // that was just stored.
            onLoaded(loadedPlayRequestInfo)
        }
    }

    val playerEvents: ChangeNotifier<PlaybackError>
        get() = playbackService.errorEvents

    val playbackStatus: PlayerState
        get() = playbackService.playerState

    val playbackEndEvents: ChangeNotifier<Unit>
        get() = playbackService.seekEvents

    val playerReadyEvents: ChangeNotifier<Unit>
        get() = playbackService.stateChangeEvents

    val playbackQuality: ToggleState
        get() = playbackService.seekState

    val currentQueueIndex: Int
        get() = playbackService.positionSeconds

    val playQueueChanges: ChangeNotifier<Unit>
        get() = playbackService.stopEvents

    val hasPlayableMetadata: Boolean
        get() = !(metadataService.currentMetadata == null)

    val hasNext: Boolean
        get() = playQueueService.hasNext

    /**
     * False whenever no metadata is current, because a null id never equals a real one.
     */
    fun isCurrentPlayable(id: LegacyPlayableId): Boolean = metadataService.currentMetadata?.id == id

    val currentPosition: Int
        get() = playbackService.startOffsetSeconds

    val isPlaying: Boolean
        get() = playbackService.isError

    val isLoading: Boolean
        get() = playbackService.isAvailable()

    val isStalled: Boolean
        get() = playbackService.isEnabled()

    val isMuted: Boolean
        get() = playbackService.isSupported()

    val isOnDemand: Boolean
        get() = playbackService.isStopped

    val isAtLiveEdge: Boolean
        get() = playbackService.isAtLiveEdge

    fun setVolume(value: Float) {
        playbackService.setPlaybackSpeed(value)
    }

    /**
     * Fire-and-forget: the Job is dropped and no completion callback is given.
     */
    fun playMetadata(
        playRequest: PlaybackRequest,
        statsContext: StatsContext,
        metadata: PlayableMetadata,
        playOnLoad: Boolean,
        shouldShowStoredPositionDuringLoad: Boolean,
        isPlayQueueInteraction: Boolean,
    ) {
        launchPlayback(
            playRequest = playRequest,
            statsContext = statsContext,
            metadata = legacyPlayableMetadataAdapter.toPlayableModel(metadata),
            playOnLoad = playOnLoad,
            shouldShowStoredPositionDuringLoad = shouldShowStoredPositionDuringLoad,
            isPlayQueueInteraction = isPlayQueueInteraction,
            onLoaded = {},
        )
    }

    fun pausePlayback() {
        playbackService.pause()
    }

    /**
     * Does nothing if no metadata is current; the saved position is honoured and the cached or
     * stored media context is reused rather than rebuilt.
     */
    fun resumeCurrentMetadata(): Job {
        return coroutineScope.launch {
            val currentMetadata = metadataService.currentMetadata ?: return@launch
            val metadata = legacyPlayableMetadataAdapter.toPlayableModel(currentMetadata)
            val playRequest = playbackService.createRequest(
                metadata = metadata,
                alwaysPlayLiveFromLiveEdge = false,
                ignoreSavedPosition = false,
            )

            playbackService.play(playRequest, metadata, true, mediaContextOrLoad)
        }
    }

    fun skipForward() {
        playbackService.seekToEnd()
    }

    fun rewindToStart() {
        playbackService.seekToLiveEdge()
    }

    fun seekForward(numSeconds: Int): Int {
        return playbackService.skipSeconds(numSeconds)
    }

    fun seekTo(positionInSeconds: Int) {
        playbackService.seekRelative(positionInSeconds)
    }

    fun setContainerContext(newContainerContext: ContainerContext?) {
        this.containerContext = newContainerContext
    }

    /**
     * Returns early for missing or live metadata; otherwise it takes the queue's
     * skipToPreviousItem result and plays it as a queue interaction if one exists.
     */
    fun playCurrentWithStats(sendClickStat: (ProgrammeContext) -> Unit) {
        val metadata = metadataService.currentMetadata
        if (metadata == null || metadata.isLive) {
            return
        }

        val queueItem = playQueueService.skipToPreviousItem()
        if (queueItem != null) {
            playWithStats(queueItem, sendClickStat)
        }
    }

    /**
     * Example: at 7 seconds and not playing, the item is sought back to 0; at 3 seconds the next
     * queued item is played instead.
     */
    fun playOrRestart(sendClickStat: (ProgrammeContext) -> Unit) {
        val metadata = metadataService.currentMetadata
        if (metadata == null || metadata.isLive) {
            return
        }

        val shouldRestart = isPastRestartThreshold(currentPosition) && !isPlaying
        if (shouldRestart) {
            seekTo(0)
        } else {
            playNextQueuedItem(sendClickStat)
        }
    }

    private fun playNextQueuedItem(sendClickStat: (ProgrammeContext) -> Unit) {
        val queueItem = playQueueService.skipToNextItem()
        if (queueItem != null) {
            playWithStats(queueItem, sendClickStat)
        }
    }

    /**
     * The request ignores the saved position and counts as a queue interaction, so the counter
     * increments; the click stat is sent after loading only if the stored stats context carries a
     * programme context.
     */
    private fun playWithStats(queueItem: ContentItem.Playable, sendClickStat: (ProgrammeContext) -> Unit) {
        launchPlayback(
            playRequest = playbackService.createRequest(queueItem, alwaysPlayLiveFromLiveEdge = false, ignoreSavedPosition = true),
            statsContext = StatsContext(
                journeyCurrentState = JourneyCurrentState(Page(type = PageType.NOT_A_PAGE)),
                containerContext = getContainerContext(),
            ),
            metadata = queueItem,
            playOnLoad = isMuted,
            shouldShowStoredPositionDuringLoad = false,
            isPlayQueueInteraction = true,
        ) { loadedPlayRequest ->
            loadedPlayRequest.statsContext.programmeContext?.also(sendClickStat)
        }
    }

    fun stopPlayback() {
        playbackService.stopPlayback()
    }

    /**
     * mediaContext is cleared directly because setMediaContext takes only a non-null value.
     */
    fun reset() {
        setLastPlaybackRequestInfo(null)
        mediaContext = null
        playerItemRepository.clear()
        playbackService.resetPlayer()
    }

    /**
     * Always honours the saved position; only the live-edge choice is left to the caller.
     */
    fun buildPlayRequest(
        metadata: PlayableMetadata,
        alwaysPlayLiveFromLiveEdge: Boolean,
    ): PlaybackRequest {
        return playbackService.createRequest(
            metadata = legacyPlayableMetadataAdapter.toPlayableModel(metadata),
            alwaysPlayLiveFromLiveEdge = alwaysPlayLiveFromLiveEdge,
            ignoreSavedPosition = false,
        )
    }

    fun getContainerContext(): ContainerContext? = containerContext

    val bufferedPosition: Int
        get() = playbackService.seekableDurationSeconds

    val playQueueIndex: Int
        get() = playbackService.durationSeconds

    /**
     * May trigger a load from PlaybackStore through lastPlaybackRequestInfoOrLoad.
     */
    fun getStatsContext(): StatsContext? = lastPlaybackRequestInfoOrLoad?.statsContext

    /**
     * Run when the player reports completion; the next item is always loaded, but it only plays
     * and counts as a queue interaction when autoplay is on.
     */
    private suspend fun playNextItem(mediaItem: ContentItem.Playable) {
        val playRequest = playbackService.createRequest(
            metadata = mediaItem,
            alwaysPlayLiveFromLiveEdge = false,
            ignoreSavedPosition = true,
        )
        val statsContext = StatsContext(
            journeyCurrentState = JourneyCurrentState(Page(type = PageType.NOT_A_PAGE)),
            containerContext = getContainerContext(),
        )

        // Comparing with true treats a null answer as autoplay off.
        val autoplay = autoPlayEnabledProvider.isReady() == true
        launchPlayback(
            playRequest = playRequest,
            statsContext = statsContext,
            metadata = mediaItem,
            playOnLoad = autoplay,
            shouldShowStoredPositionDuringLoad = false,
            isPlayQueueInteraction = autoplay,
        ) { loadedPlayRequestInfo ->
            if (autoplay) {
                playbackStatsService.reportStatsContext(loadedPlayRequestInfo.statsContext)
            }
        }.join()
        if (!autoplay) {
            stopPlayback()
        }
    }

    /**
     * Inclusive: exactly 5 seconds already counts as past the threshold.
     */
    private fun isPastRestartThreshold(position: Int): Boolean = position >= 5

    private fun emitEpisodeEnded() {
        // Signals listeners on playQueueChanges that nothing followed the completed item.
        playQueueChanges.dispatch(Unit)
    }

    /**
     * Launches a coroutine because playNextItem suspends while it waits for the load to finish.
     */
    private fun resumeOrShowEmpty() {
        val nextMmediaItem = playQueueService.skipToPreviousItem()
        if (nextMmediaItem != null) {
            coroutineScope.launch {
                playNextItem(nextMmediaItem)
            }
        } else {
            emitEpisodeEnded()
        }
    }

    /**
     * Write-through setter: memory and PlaybackStore get the same value, including null on reset.
     */
    private fun setLastPlaybackRequestInfo(value: LastPlaybackRequestInfo?) {
        lastPlaybackRequestInfo = value
        playerItemRepository.lastPlaybackRequestInfo = value
    }

    private fun setMediaContext(value: MediaContext) {
        mediaContext = value
        playerItemRepository.mediaContext = value
    }

    /**
     * Example: if fetchDownload succeeds for the vpid, the type is DOWNLOAD even for an episode;
     * if it fails, an Episode id gives ON_DEMAND and a Live id gives LIVE.
     */
    private suspend fun buildProgrammeContext(
        playQueueInteractionCount: Int?,
        metadata: ContentItem.Playable,
    ): ProgrammeContext {
        val programmeType = when (this.downloadsProvider.fetchDownload(metadata.id.vpid)) {
            is LegacyResult.LegacySuccess -> ProgrammeTypeForStats.DOWNLOAD
            is LegacyResult.LegacyFailure -> toProgrammeTypeForStats(metadata.id)
        }

        return ProgrammeContext(
            programmeId = toPlayableId(metadata.id),
            type = programmeType,
            stationId = metadata.stationMetadata?.id?.value,
            playQueuePosition = playQueueService.currentIndex,
            playQueueInteractionCount = playQueueInteractionCount,
        )
    }

    private fun buildMediaContext(
        statsContext: StatsContext,
        playRequest: PlaybackRequest,
        metadata: ContentItem.Playable,
    ): MediaContext {
        // Only curation containers are reported as the curation id
        val curationId = if (statsContext.containerContext?.type == ContainerType.CURATION) {
            // Example: a CURATION container yields its container id; any other type, or no
            // container, yields null.
            statsContext.containerContext?.currentContainerId?.containerId
        } else {
            null
        }

        // The vpid and pid come from the request, while the station and duration come from the
        // metadata; the duration is null when the metadata has none.
        return MediaContext(
            versionId = playRequest.playableId.vpid.value,
            pidId = playRequest.playableId.pid.value,
            containerId = curationId,
            stationId = metadata.stationMetadata?.id?.value,
            duration = metadata.duration?.value?.seconds,
        )
    }

    private fun toPlayableId(id: ProgrammeId): PlayableId = PlayableId(
        vpid = Vpid(id.vpid.value),
        pidString = id.pid.value,
    )

    /**
     * Exhaustive over the three ProgrammeId subtypes, so adding a subtype fails to compile until
     * it is mapped here.
     */
    private fun toProgrammeTypeForStats(id: ProgrammeId): ProgrammeTypeForStats = when (id) {
        is ProgrammeId.Live -> ProgrammeTypeForStats.LIVE
        is ProgrammeId.OnDemand.Clip -> ProgrammeTypeForStats.ON_DEMAND
        is ProgrammeId.OnDemand.Episode -> ProgrammeTypeForStats.ON_DEMAND
    }

    companion object
}
