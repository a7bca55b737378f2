/*
 * Coordinates audio playback: takes play requests with their metadata, chooses a downloaded file,
 * a DRM download or a stream, and drives the media client, while reporting state to stats,
 * play-data and live-edge helpers. A play request goes through playWithMetadata, which updates the
 * metadata service, builds a programme context, saves the request, and then asks the download
 * controller whether a local copy exists before calling the media client. The last request is held
 * in memory and mirrored to the playback store, so restartLastRequest can replay it after a client
 * change, a download state change or a resume. Media-client state changes arrive through listeners
 * that run on the UI thread and drive autoplay of the next queue item. Seeking accumulates
 * relative offsets and hands the seek to a debouncer.
 */
package com.quarator.sounds.playback

import app.debounce.Debouncer
import app.download.DownloadController
import app.download.DownloadState
import app.download.DownloadStateChangeEvent
import app.license.License
import app.notifications.storage.AutoplayPreferences
import app.nowplaying2.PlaybackStore
import app.playback8.DownloadAsset
import app.playback8.DownloadLocation
import app.stats2.InteractionCounter
import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.auth.SignedInState
import com.quarator.sounds.downloads.NativeDrmDownload
import com.quarator.sounds.legacymetadata.Vpid as LegacyVpid
import com.quarator.sounds.metadata.model.FileSystemUri
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.playqueue.EndedEventHandler
import com.quarator.sounds.playback.playqueue.PlayQueueService
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.playback.position.PositionType
import com.quarator.sounds.rms.playdata.PlayDataGatherer
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.stats.StatsMapper.ProgrammeIdMapper
import com.quarator.sounds.stats.StatsMapper.ProgrammeTypeMapper
import com.quarator.sounds.statscore.PageType as StoredPageType
import com.quarator.sounds.statscore.model.JourneyCurrentState as StoredJourneyCurrentState
import com.quarator.sounds.statscore.model.Page as StoredPage
import com.quarator.sounds.statscore.model.StatsContext as StoredStatsContext
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.UIContext
import java.util.Date
import result.LegacyResult

class PlaybackService(
        private val mediaClient: SoundsMediaClientProxy,
        private val playerItemPersistenceService: PlaybackStore,
        private val androidMediaServiceInitiator: () -> Unit,
        private val metadataService: MetadataService,
        private val downloadService: DownloadController,
        bbcIdService: BBCIdService,
        private val statsBroadcastService: StatsBroadcastService,
        uiContext: UIContext,
        debouncerProvider: (Long) -> Debouncer,
        private val playDataGatherer: PlayDataGatherer,
        private val playbackPositionService: PlaybackPositionService,
        private val playQueueService: PlayQueueService,
        private val autoplayPreferenceService: AutoplayPreferences,
        private val endedEventHandler: EndedEventHandler,
        private val playQueueInteractionCountingService: InteractionCounter,
        private val liveTrackNowPlayingRefresher: LiveTrackNowPlayingRefresher,
        private val liveEdgeHandler: LiveEdgeHandler = LiveEdgeHandler(metadataService, mediaClient)
) {

    /**
     * Relative seek offset in seconds, summed across seekRelative calls until seekToPosition runs
     * and sets it back to 0.
     */
    private var seekOffset = 0
    /**
     * Shared by seekRelative and seekToPosition, so a burst of relative seeks is handed to one
     * debouncer and an absolute seek can cancel the pending one.
     */
    private val debouncer = debouncerProvider(250)

    val errorEvents = Signal<PlaybackError>()
    val seekEvents = Signal<Unit>()
    val stateChangedEvents: Observable<Unit> = Signal()
    val stoppedEvents = Signal<Unit>()

    /**
     * Defines the different possible states of behaviour once media is loaded.
     */
    internal enum class BehaviourOnMediaLoad {
        /**
         * Prepare and await external user action... i.e. do not auto play
         */
        NONE,
        PLAY_FROM_POSITION,
        PLAY_FROM_LIVE_EDGE
    }

    /**
     * The last request as this service plays it. The store keeps the running playback layer's
     * LastPlaybackRequestInfo, so it is carried across on save and load: the store holds the
     * playable's id and metadata with a stats context of no page, and a loaded request gets its
     * programme context built again from the metadata.
     */
    private data class RequestInfo(val playableId: PlayableId,
                                   val metadata: PlayableMetadata,
                                   val statsContext: StatsContext) {

        fun copyWithNewMetadata(metadata: PlayableMetadata) = copy(metadata = metadata)

        companion object {
            fun create(playRequest: PlayRequest, metadata: PlayableMetadata, programmeContext: ProgrammeContext) =
                    RequestInfo(playRequest.playableId, metadata, playRequest.statsContext.copyWithProgrammeContext(programmeContext))
        }
    }

    /**
     * Loaded lazily: while the field is null, each read rebuilds it from the store's saved
     * request, with a NOT_A_PAGE stats context and a programme context that has no interaction
     * count. After saveLastRequestInfo(null) the store entry is null as well, so reads keep
     * returning null.
     */
    private var lastRequestInfo: RequestInfo? = null
        get() {
            if (field == null) {
                field = playerItemPersistenceService.lastPlaybackRequestInfo?.let {
                    val metadata = LegacyPlayableMetadataAdapter.fromLegacy(it.metadata)
                    RequestInfo(LegacyPlayableMetadataAdapter.fromLegacy(it.playableId), metadata,
                            StatsContext(JourneyCurrentState(Page(PageType.NOT_A_PAGE)),
                                    programmeContext = programmeContextFor(metadata, null)))
                }
            }
            return field
        }

    /**
     * Reacts only to NotDownloaded and Downloaded, since those are the states where the source of
     * the last request switches between a local file and the stream.
     */
    private val downloadEventListener: (DownloadStateChangeEvent) -> Unit = { download ->
        when (download.newState) {
            DownloadState.NotDownloaded,
            DownloadState.Downloaded -> resumeLastRequest()
            else -> {
            }
        }
    }
    /**
     * Runs on the UI thread. When the item ends, the first callback is given the next queue item's
     * metadata. With autoplay on, that item plays from its stored position with interaction
     * tracking, and the autoplay stat uses the stats context just saved for it. With autoplay off,
     * the item is only loaded and playback stops. The second callback just reports a stop.
     */
    private val playerStateChangeListener: (PlaybackState) -> Unit = { newState ->
        uiContext.runOnUiThread {
            if (newState == PlaybackState.PLAYING) {
                androidMediaServiceInitiator()
            }
            handlePlaybackStateChanged(newState)
            endedEventHandler.onStateChanged(newState,
                {
                    val playRequest = buildPlayRequest(it,
                            StatsContext(JourneyCurrentState(Page(PageType.NOT_A_PAGE))))

                    if (autoplayPreferenceService.isAutoplay) {
                        playFromPosition(playRequest, it, false, true)
                        lastRequestInfo?.statsContext?.let {
                            statsBroadcastService.trackPlayQueueAutoplayEvent(it)
                        }
                    } else {
                        playFromStart(playRequest, it, false, false)
                        stopPlaybackAndNotify()
                    }
                },
                {
                    stoppedEvents.emit(Unit)
                })

            // Called on every player state change, not only on pauses. The live-track refresher
            // gets false for live when no metadata is current.
            liveEdgeHandler.onPause()
            liveTrackNowPlayingRefresher.onPlaybackStateChanged(newState, metadataService.currentMetadata()?.isLive
                    ?: false, isAtLiveEdge())
        }
    }

    init {
        // Takes the player listeners before the client-change callbacks, so state changes are seen
        // from the start.
        subscribeToMediaPlayer(uiContext)
        // Every client change and the first UI-thread call each run subscribeToMediaClientChanges,
        // which adds one more completion callback each time.
        mediaClient.getClientChangeListeners().subscribe { subscribeToMediaClientChanges() }
        uiContext.runOnUiThread { subscribeToMediaClientChanges() }
        bbcIdService.addSignedInStateListener { state ->
            if (state == SignedInState.SIGNED_OUT) {
                stopPlayback()
            }
        }
        // The previous metadata gets a last state report. If the new metadata belongs to the
        // playable of the last request, the request is saved again with the fresh metadata but
        // keeps its stats context. Download listeners then move to the new item.
        metadataService.metadataChangeEvents.subscribe { metadataChangeValues ->
            metadataChangeValues.previous?.let {
                playDataGatherer.onStateChanged(mediaClient.playbackState, it)
            }

            metadataChangeValues.current?.let { metadata ->
                lastRequestInfo?.takeIf { it.playableId == metadata.id }?.let {
                    saveLastRequestInfo(it.copyWithNewMetadata(metadata))
                }
            }

            updateDownloadListeners(metadataChangeValues.previous, metadataChangeValues.current)
        }
        // getPosition and getDuration return whole seconds; multiplying by 1000L turns them into
        // milliseconds as Long, so large values do not overflow Int.
        statsBroadcastService.trackPlaybackPosition({ getPosition() * 1000L }, { getDuration() * 1000L })
        // On each position update with current metadata, play data and live-edge state are
        // refreshed. If that leaves playback paused on a live stream, it is stopped and a stop is
        // reported.
        playbackPositionService.addListener {
            metadataService.currentMetadata()?.let {
                playDataGatherer.updatePlayable(it)
                liveEdgeHandler.refreshState()
                if (liveEdgeHandler.isPausedLive()) {
                    stopPlaybackAndNotify()
                }
            }
        }

    }

    /**
     * Called after a download state change. If the player was playing or buffering, it is stopped,
     * and the request reloads and plays from position. Otherwise the request is only prepared, so
     * an idle player does not start on its own.
     */
    private fun resumeLastRequest() {
        lastRequestInfo?.let {
            val wasStarted = isPlaying() || isBuffering()

            // Stop the player before the request is restarted
            if (wasStarted) {
                mediaClient.stop()
            }
            val mediaLoadBehaviour = if (wasStarted) BehaviourOnMediaLoad.PLAY_FROM_POSITION else BehaviourOnMediaLoad.NONE
            restartLastRequest(mediaLoadBehaviour)
        }
    }

    /**
     * The order matters. The interaction count is taken before the programme context is built, so
     * the context carries it. The request is saved before the download lookup, whose callback may
     * come later, so callers such as sendNextItemClickStat read the new request's context straight
     * away.
     */
    private fun playWithMetadata(playRequest: PlayRequest,
                                 metadata: PlayableMetadata,
                                 load: BehaviourOnMediaLoad,
                                 resetPosition: Boolean,
                                 trackInteraction: Boolean) {

        // Skips the update when the same playable is requested again, so that metadata change
        // event is not triggered again.
        if (metadataService.currentMetadata()?.id != metadata.id) {
            metadataService.updateMetadata(metadata)
        }

        if (resetPosition) {
            playbackPositionService.refreshCurrentPosition()
        }

        // With tracking, the incremented count goes into the programme context. Without it, the
        // counter restarts and the context has no count.
        val interactionCount = if (trackInteraction) {
            playQueueInteractionCountingService.increment()
        } else {
            playQueueInteractionCountingService.reset()
            null
        }

        val programmeContext = programmeContextFor(metadata, interactionCount)
        saveLastRequestInfo(RequestInfo.create(playRequest, metadata, programmeContext))
        retrieveDownloadPlaybackInfo(metadata.id.vpid, playRequest, programmeContext, load)
    }

    /**
     * Reads the queue's current index when it is called, so the context records the queue position
     * at request time.
     */
    private fun programmeContextFor(metadata: PlayableMetadata, interactionCount: Int?) =
            ProgrammeContext(ProgrammeIdMapper.map(metadata.id), ProgrammeTypeMapper.map(metadata.playableType),
                    metadata.stationId?.id, playQueueService.currentItemIndex, interactionCount)

    /**
     * A plain download plays from its file; a DRM download plays with its licence and manifest
     * once it has them, and is only queued until then.
     */
    private fun playFromDownloadInfo(playRequest: PlayRequest,
                                     programmeContext: ProgrammeContext,
                                     download: DownloadAsset,
                                     load: BehaviourOnMediaLoad) {
        when (download) {
            is DownloadAsset.NonDrmAsset ->
                playFromFile(playRequest, programmeContext, download.mediaAssetFileSystemUri, load)
            is DownloadAsset.NativeDrmAsset -> {
                val playbackInfo = download.downloadPlaybackMetadata
                if (playbackInfo != null) {
                    val session = NativeDrmDownload(toLicense(playbackInfo.license), playbackInfo.manifestUri)
                    mediaClient.playDownloaded(playRequest, session, programmeContext, shouldPlayOnLoad(load))
                } else {
                    mediaClient.queueTrack(playRequest, programmeContext, shouldPlayOnLoad(load))
                }
            }
        }
    }

    /**
     * A remote licence expires at the location's expiry date. A local licence does not expire.
     */
    private fun toLicense(location: DownloadLocation): License = when (location) {
        is DownloadLocation.RemoteLocation ->
            License.ExpiringLicense(location.drmData.toByteArray(), Date.from(location.expiryDate))
        is DownloadLocation.LocalLocation -> License.NonExpiringLicense(location.drmData.toByteArray())
    }

    /**
     * Replays the saved request from its stored metadata and stats context, with isLiveStart
     * false. The metadata service always gets the saved metadata, and download listeners move from
     * whatever metadata was current before. A loaded request with no programme context gets one
     * rebuilt without an interaction count.
     */
    private fun restartLastRequest(load: BehaviourOnMediaLoad) {
        lastRequestInfo?.let {
            val previousMetadata = metadataService.currentMetadata()
            metadataService.updateMetadata(it.metadata)
            val playRequest = createPlayRequest(it.metadata, it.statsContext, false)
            val programmeContext = it.statsContext.programmeContext ?: programmeContextFor(it.metadata, null)
            playbackPositionService.refreshCurrentPosition()
            updateDownloadListeners(previousMetadata, it.metadata)
            retrieveDownloadPlaybackInfo(playRequest.playableId.vpid, playRequest, programmeContext, load)
        }
    }

    /**
     * A download without a file URI falls back to the stream path with the same load behaviour.
     */
    private fun playFromFile(playRequest: PlayRequest,
                             programmeContext: ProgrammeContext,
                             uri: FileSystemUri?,
                             load: BehaviourOnMediaLoad) {
        if (uri != null) {
            mediaClient.playFromUrl(playRequest, programmeContext, uri.uri.toString(), shouldPlayOnLoad(load))
        } else {
            playWithLoad(playRequest, programmeContext, load)
        }
    }

    /**
     * Only preparation happens here. Each load behaviour picks its own prepare call, and NONE asks
     * the client not to start playing.
     */
    private fun playWithLoad(playRequest: PlayRequest, programmeContext: ProgrammeContext, load: BehaviourOnMediaLoad) {
        when (load) {
            BehaviourOnMediaLoad.PLAY_FROM_POSITION -> mediaClient.prepareStream(playRequest, programmeContext)
            BehaviourOnMediaLoad.PLAY_FROM_LIVE_EDGE -> mediaClient.preparePlayback(playRequest, programmeContext)
            BehaviourOnMediaLoad.NONE -> mediaClient.prepareTrack(playRequest, programmeContext, false)
        }
    }

    /**
     * Used for next and previous. A playing item hands over to the new one and keeps playing.
     * Otherwise the new item is only loaded. Both paths count the change as a queue interaction
     * and leave the stored position as it is.
     */
    private fun playSingleItem(metadata: PlayableMetadata) {
        val playRequest = buildPlayRequest(metadata,
                StatsContext(JourneyCurrentState(Page(PageType.NOT_A_PAGE))))

        if (isPlaying()) {
            playFromPosition(playRequest, metadata, false, true)
        } else {
            playFromStart(playRequest, metadata, false, true)
        }
    }

    /**
     * When the client changes and cannot play the current item, or nothing is current, the last
     * request is replayed. A client that has not completed only prepares. A completed client
     * resumes live items at the live edge and others from their position.
     */
    private fun subscribeToMediaClientChanges() {
        mediaClient.addCompletionCallback {
            // Restart the last request unless the current client can already play the current metadata
            val metadata = metadataService.currentMetadata()
            if (metadata == null || !mediaClient.canPlay(metadata)) {

                val mediaLoadBehaviour = if (!mediaClient.isCompleted) {
                    BehaviourOnMediaLoad.NONE
                } else if (metadata != null && metadata.isLive) {
                    BehaviourOnMediaLoad.PLAY_FROM_LIVE_EDGE
                } else {
                    BehaviourOnMediaLoad.PLAY_FROM_POSITION
                }

                restartLastRequest(mediaLoadBehaviour)
            }
        }
    }

    /**
     * Reports each player state to stateChangedEvents and, when metadata is current, to the
     * play-data gatherer.
     */
    private fun handlePlaybackStateChanged(state: PlaybackState) {
        Logger.log(PlaybackService::class.simpleName!!, "Metadata ID: ${metadataService.currentMetadata()?.id?.vpid}")
        Logger.log(PlaybackService::class.simpleName!!, "new state from media player: ${mediaClient.javaClass}, playback state: $state")
        stateChangedEvents.emit(Unit)
        metadataService.currentMetadata()?.let {
            playDataGatherer.onStateChanged(state, it)
        }
    }

    /**
     * Any non-success result, including a failed lookup, streams the item. The lookup is keyed by
     * the legacy Vpid built from the vpid's string value.
     */
    private fun retrieveDownloadPlaybackInfo(vpid: Vpid,
                                             playRequest: PlayRequest,
                                             programmeContext: ProgrammeContext,
                                             load: BehaviourOnMediaLoad) {
        // Only a completed download plays from the device; without one the item is streamed.
        downloadService.fetchDownloadItem(LegacyVpid(vpid.stringValue)) { playbackInfo ->
            if (playbackInfo is LegacyResult.LegacySuccess) {
                playFromDownloadInfo(playRequest, programmeContext, playbackInfo.payload, load)
            } else {
                playWithLoad(playRequest, programmeContext, load)
            }
        }
    }

    /**
     * Memory keeps the full stats context, but the store gets only the id, the metadata and a
     * NOT_A_PAGE stats context, so page details do not survive a reload. Passing null clears both.
     */
    private fun saveLastRequestInfo(info: RequestInfo?) {
        lastRequestInfo = info
        playerItemPersistenceService.lastPlaybackRequestInfo = info?.let {
            LastPlaybackRequestInfo(LegacyPlayableMetadataAdapter.toLegacy(it.playableId),
                    LegacyPlayableMetadataAdapter.toLegacy(it.metadata),
                    StoredStatsContext(StoredJourneyCurrentState(StoredPage(type = StoredPageType.NOT_A_PAGE))))
        }
    }

    /**
     * Only PLAY_FROM_POSITION and NONE map to a flag. PLAY_FROM_LIVE_EDGE throws
     * IllegalStateException, so a live-edge load has to reach playWithLoad instead.
     */
    private fun shouldPlayOnLoad(load: BehaviourOnMediaLoad): Boolean {
        return when (load) {
            BehaviourOnMediaLoad.PLAY_FROM_POSITION -> true
            BehaviourOnMediaLoad.NONE -> false
            BehaviourOnMediaLoad.PLAY_FROM_LIVE_EDGE -> throw IllegalStateException()
        }
    }

    /**
     * Does nothing for live items or at the end of the queue. The click stat gets the programme
     * context that playSingleItem has just saved for the next item.
     */
    fun sendNextItemClickStat(sendClickStat: (programmeContext: ProgrammeContext) -> Unit) {
        metadataService.currentMetadata()?.let {
            if (!it.isLive) {
                playQueueService.next()?.let {
                    playSingleItem(it)
                    lastRequestInfo?.statsContext?.programmeContext?.run {
                        sendClickStat(this)
                    }
                }
            }
        }
    }

    /**
     * Past the queue's position threshold, the current item goes back to 0 with no stat sent.
     * Before it, playback moves to the previous item. Live items are ignored.
     */
    fun sendPreviousItemClickStat(sendClickStat: (programmeContext: ProgrammeContext) -> Unit) {
        metadataService.currentMetadata()?.let {
            if (!it.isLive) {
                if (playQueueService.isAboveThreshold(getPosition())) {
                    seekToPosition(0)
                } else {
                    sendStatsForCurrentItem(sendClickStat)
                }
            }
        }
    }

    /**
     * Moves to the previous queue item and sends the click stat with that item's newly saved
     * programme context. Does nothing when there is no previous item.
     */
    private fun sendStatsForCurrentItem(sendClickStat: (programmeContext: ProgrammeContext) -> Unit) {
        playQueueService.previous()?.let {
            playSingleItem(it)
            lastRequestInfo?.statsContext?.programmeContext?.run {
                sendClickStat(this)
            }
        }
    }

    /**
     * Unlike pause, this stops the client outright, and listeners still get the same stoppedEvents
     * signal.
     */
    fun stopPlaybackAndNotify() {
        mediaClient.stop()
        stoppedEvents.emit(Unit)
    }

    /**
     * Run on sign-out. The client stops only if it is playing, the media service callback runs,
     * and then the saved request, the queue and the metadata are cleared.
     */
    private fun stopPlayback() {
        if (isPlaying()) {
            mediaClient.stop()
        }
        androidMediaServiceInitiator()
        clearPlayback()
    }

    /**
     * completionCallback is a single assigned handler, separate from the callbacks added in
     * subscribeToMediaClientChanges. Errors are sent to stats on the calling thread and emitted to
     * listeners on the UI thread.
     */
    private fun subscribeToMediaPlayer(context: UIContext) {
        mediaClient.stateChangeListeners.subscribe(playerStateChangeListener)

        mediaClient.completionCallback = {
            mediaClient.reset()
            endedEventHandler.clear()
        }
        mediaClient.eventHandler = { error: PlaybackError, playableId: PlayableId? ->
            statsBroadcastService.trackPlaybackError(error, playableId?.vpid)
            context.runOnUiThread {
                errorEvents.emit(error)
            }
        }
    }

    /**
     * Queue items always start at 0. The end is the stored on-demand duration if there is one,
     * otherwise the metadata duration in seconds, which may be null.
     */
    private fun buildPlayRequest(it: PlayableMetadata, context: StatsContext): PlayRequest {
        val trimmedPlayStart = playbackPositionService.getPosition(it.id, PositionType.ON_DEMAND)?.duration
                ?: it.duration?.inSeconds
        return OnDemandPlayRequest(it.id, 0, trimmedPlayStart, context)
    }

    /**
     * Removes the listener for the old playable before adding it for the new one. Both use the
     * same listener instance, so removal matches what was added. A null side is skipped.
     */
    private fun updateDownloadListeners(previousMetadata: PlayableMetadata?, currentMetadata: PlayableMetadata?) {
        previousMetadata?.run {
            downloadService.removeStateListener(LegacyVpid(id.vpid.stringValue), downloadEventListener)
        }
        currentMetadata?.run {
            downloadService.addStateListener(LegacyVpid(id.vpid.stringValue), downloadEventListener)
        }
    }

    /**
     * Seconds into the current item, read from the live play head for live items and from the
     * on-demand position otherwise. Returns 0 with no current metadata or no stored position.
     */
    fun getPosition(): Int {
        val id = metadataService.currentMetadata()?.id
        val isLive = metadataService.currentMetadata()?.isLive
        return if (id != null && isLive != null) {
            playbackPositionService.getPosition(id,
                    if (isLive) PositionType.LIVE_PLAY_HEAD else PositionType.ON_DEMAND)?.position ?: 0
        } else 0
    }

    /**
     * Uses the same lookup as getPosition but returns the stored liveSeconds, or 0.
     */
    fun getLiveOffset(): Int {
        val id = metadataService.currentMetadata()?.id
        val isLive = metadataService.currentMetadata()?.isLive
        return if (id != null && isLive != null) {
            playbackPositionService.getPosition(id,
                    if (isLive) PositionType.LIVE_PLAY_HEAD else PositionType.ON_DEMAND)?.liveSeconds ?: 0
        } else 0
    }

    fun hasLastRequestInfo(): Boolean {
        return lastRequestInfo != null
    }

    fun isMediaReady(): Boolean {
        return mediaClient.isCasting
    }

    /**
     * Compares against the last request, which may load it from the store, and not against the
     * current metadata.
     */
    fun isCurrentPlayable(id: PlayableId): Boolean {
        return lastRequestInfo?.let {
            it.playableId == id
        } ?: false
    }

    fun isMediaPlayerActive(): Boolean {
        return mediaClient.isReady
    }

    fun isInError(): Boolean {
        return mediaClient.playbackState == PlaybackState.ERROR
    }

    fun isPrepared(): Boolean {
        return mediaClient.isPaused
    }

    fun isBuffering(): Boolean {
        return mediaClient.playbackState == PlaybackState.BUFFERING
    }

    fun isPaused(): Boolean {
        return mediaClient.playbackState == PlaybackState.PAUSED
    }

    fun isClientPaused(): Boolean {
        return mediaClient.isPaused
    }

    fun isPlaying(): Boolean {
        return mediaClient.playbackState == PlaybackState.PLAYING
    }

    fun isStoppedOrIdle(): Boolean {
        return mediaClient.playbackState == PlaybackState.STOPPED || mediaClient.playbackState == PlaybackState.IDLE
    }

    fun isAtLiveEdge(): Boolean {
        return liveEdgeHandler.isAtLiveEdge()
    }

    /**
     * Seeking is offered while playback is neither at the live edge nor stopped or idle.
     */
    fun isSeekable(): Boolean {
        return !isAtLiveEdge() && !isStoppedOrIdle()
    }

    /**
     * Only a CastPlaybackSession is accepted, the request type createPlayRequest builds for live
     * starts. Any other request throws. The stored position is left as it is.
     */
    fun playFromLiveEdge(playRequest: PlayRequest, metadata: PlayableMetadata, trackInteraction: Boolean) {
        if (playRequest is CastPlaybackSession) {
            playWithMetadata(playRequest, metadata, BehaviourOnMediaLoad.PLAY_FROM_LIVE_EDGE, false, trackInteraction)
        } else {
            throw IllegalStateException("Can't play on demand from live edge")
        }
    }

    fun playFromPosition(playRequest: PlayRequest, metadata: PlayableMetadata, resetPosition: Boolean, trackInteraction: Boolean) {
        playWithMetadata(playRequest, metadata, BehaviourOnMediaLoad.PLAY_FROM_POSITION, resetPosition, trackInteraction)
    }

    fun playFromStart(playRequest: PlayRequest, metadata: PlayableMetadata, resetPosition: Boolean, trackInteraction: Boolean) {
        playWithMetadata(playRequest, metadata, BehaviourOnMediaLoad.NONE, resetPosition, trackInteraction)
    }

    fun pause() {
        mediaClient.pause()
        stoppedEvents.emit(Unit)
    }

    /**
     * When the client is ready, in error, or live control is on, the whole last request is
     * replayed: at the live edge if live control is on, from the position otherwise. Else the
     * client just resumes.
     */
    fun resume() {
        val isLive = liveEdgeHandler.isLiveControlEnabled()

        if (isMediaPlayerActive() || isInError() || isLive) {
            val mediaLoadBehaviour = if (isLive) BehaviourOnMediaLoad.PLAY_FROM_LIVE_EDGE else BehaviourOnMediaLoad.PLAY_FROM_POSITION
            restartLastRequest(mediaLoadBehaviour)
        } else {
            mediaClient.play()
        }
    }

    /**
     * Does nothing without current metadata or a stored live play head.
     */
    fun seekToLivePlayhead() {
        metadataService.currentMetadata()?.id?.let {
            playbackPositionService.getPosition(it, PositionType.LIVE_PLAY_HEAD)?.liveSeconds?.let {
                mediaClient.seekTo(it)
            }
        }
    }

    fun resetLiveEdge() {
        liveEdgeHandler.stopPlayer()
    }

    /**
     * The summed offset is clamped between -position and seekableDuration - position. For example,
     * at position 100 with 300 seekable, +30 gives offset 30 and returns liveOffset + 130. A
     * second +30 before the seek runs gives 60 and returns liveOffset + 160.
     */
    fun seekRelative(seconds: Int): Int {
        seekOffset = (seekOffset + seconds).coerceAtMost(getSeekableDuration() - getPosition()).coerceAtLeast(-getPosition())
        val newPositionInSeconds = getLiveOffset() + getPosition() + seekOffset
        debouncer.debounce {
            seekToPosition(newPositionInSeconds)
        }

        return newPositionInSeconds
    }

    /**
     * Cancels any pending debounced seek first, so the absolute seek wins. The offset is cleared
     * only after the client has been asked to seek.
     */
    fun seekToPosition(seconds: Int) {
        debouncer.cancel()
        mediaClient.seekTo(seconds)
        seekOffset = 0
        seekEvents.emit(Unit)
    }

    /**
     * Clears the store and the persisted queue first, then the metadata, then the in-memory
     * request, so the lazy getter finds nothing to reload.
     */
    fun clearPlayback() {
        playerItemPersistenceService.clear()
        playQueueService.clearPersisted()
        metadataService.updateMetadata(null)
        saveLastRequestInfo(null)
        mediaClient.skipToNext()
    }

    /**
     * A completed stored position restarts at 0. For example, an on-demand item stored at 120 of
     * 1800 gives a request from 120 to 1800. A live item uses a CastPlaybackSession when starting
     * live or when live control is on. Otherwise it uses a time-shift request whose start is
     * liveOffset plus position, so 3600 and 45 give 3645.
     */
    fun createPlayRequest(metadata: PlayableMetadata, statsContext: StatsContext, isLiveStart: Boolean): PlayRequest {
        val playbackPosition = playbackPositionService.getPosition(metadata.id,
                if (metadata.isLive) PositionType.LIVE_PLAY_HEAD else PositionType.ON_DEMAND)
        val trimmedPlayStart = playbackPosition.takeIf { it?.isCompleted == false }
                ?.position ?: 0

        val trimmedPlayEnd = playbackPosition?.duration ?: metadata.duration?.inSeconds

        return when {
            metadata.isLive -> {
                if (isLiveStart || liveEdgeHandler.isLiveControlEnabled()) {
                    CastPlaybackSession(metadata.id, trimmedPlayEnd, statsContext)
                } else {
                    TimeShiftPlayRequest(metadata.id, trimmedPlayEnd, getLiveOffset() + trimmedPlayStart, statsContext)
                }
            }
            else -> OnDemandPlayRequest(metadata.id, trimmedPlayStart, trimmedPlayEnd, statsContext)
        }
    }

    /**
     * For live items, the seekable length is the client's current position minus the live offset.
     * For on-demand items it is the stored duration.
     */
    fun getSeekableDuration(): Int {
        val metadata = metadataService.currentMetadata()
        return if (metadata != null && metadata.isLive) {
            mediaClient.currentPosition - getLiveOffset()
        } else getDuration()
    }

    /**
     * Stored duration in seconds for the current item's position type, or 0 with no metadata or
     * stored position.
     */
    fun getDuration(): Int {
        val id = metadataService.currentMetadata()?.id
        val isLive = metadataService.currentMetadata()?.isLive
        return if (id != null && isLive != null) {
            playbackPositionService.getPosition(id,
                    if (isLive) PositionType.LIVE_PLAY_HEAD else PositionType.ON_DEMAND)?.duration
                    ?: 0
        } else 0
    }

    /**
     * May load the last request from the store. A request loaded that way carries only a
     * NOT_A_PAGE page.
     */
    fun getStatsContext(): StatsContext? = lastRequestInfo?.statsContext

    val playerEventSource: Observable<Unit>
        get() = mediaClient.getClientChangeListeners()
}
