/*
 * Exposes playback, metadata, sleep timer, play queue and cast state to a player screen, and
 * passes the screen's actions on to the services behind it. Most properties read their service on
 * every access instead of caching a value. Service events reach the screen through Signal fields.
 * registerListeners attaches one stored lambda per source, and each lambda re-emits on the
 * matching signal; unregisterListeners must remove those same instances. Image loads keep the
 * latest callback in a field and deliver a result only while the playable id is unchanged. Stats
 * calls take the playback service's current StatsContext with the journey page replaced, and the
 * message builders convert journey types into the stored stats types.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.cast.CastSessionService
import com.quarator.sounds.cast.CastSessionService.SessionState
import app.image3.FetchedImage
import com.quarator.sounds.images.ImageService
import app.messages.ShowEpisodeDetailFromMetadataAndSendStatMessage
import app.messages.ShowScheduleMessage
import com.quarator.sounds.playback.CastPlaybackSession
import com.quarator.sounds.playback.LiveTrackNowPlayingRefresher
import com.quarator.sounds.playback.PlayableId
import com.quarator.sounds.playback.PlayableWithPosition
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.playback.SleepTimerService
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadataType
import com.quarator.sounds.playback.playqueue.PlayQueueService
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.stats.CastEvent
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.Drag
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.statscore.PageType as StoredPageType
import com.quarator.sounds.statscore.model.JourneyCurrentState as StoredJourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin as StoredJourneyOrigin
import com.quarator.sounds.statscore.model.Page as StoredPage
import com.quarator.sounds.statscore.model.PageLabelOverride as StoredPageLabelOverride
import sleeptimer.SleepTimerOption
import app.ui.util.DurationFormatter
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Signal

/**
 * Apart from the two pending image callbacks and the captured sleep timer list, this class keeps
 * no state of its own, so two reads of one property can differ between calls.
 */
class PlayerViewModel(
    private val playbackService: PlaybackService,
    private val playbackPositionService: PlaybackPositionService,
    private val metadataService: MetadataService,
    private val statsBroadcastService: StatsBroadcastService,
    private val imageService: ImageService,
    private val sleepTimerService: SleepTimerService,
    private val timeFormatter: DurationFormatter,
    private val playQueueService: PlayQueueService,
    private val liveTrackNowPlayingRefresher: LiveTrackNowPlayingRefresher,
    private val castSessionService: CastSessionService,
) : ViewModel() {

    /**
     * Every signal here except the error signal carries Unit. A subscriber must read the
     * properties below again to learn what changed.
     */
    val metadataChangeSignal = Signal<Unit>()
    val playerStateChangeSignal = Signal<Unit>()
    val playbackProgressSignal = Signal<Unit>()
    val playbackErrorSignal = Signal<PlaybackError>()
    val seekCompleteSignal = Signal<Unit>()
    val sleepTimerTickSignal = Signal<Unit>()
    val sleepTimerFinishedSignal = Signal<Unit>()
    val sleepTimerSetSignal = Signal<Unit>()
    val liveTrackNowPlayingSignal = Signal<Unit>()
    val castStateChangedSignal = Signal<Unit>()
    val availableDevicesChangedSignal = Signal<Unit>()

    /**
     * Null when the metadata service has no current playable. Both image loaders and both message
     * builders are gated on the same call.
     */
    val playableMetadata: PlayableMetadata?
        get() = metadataService.currentMetadata()

    /**
     * Each field holds only the callback of the most recent request. A new load replaces it, so a
     * result from the earlier request can reach the newer callback if the id still matches. The
     * field is cleared after one delivery.
     */
    private var playableImageCallback: ((Result2<FetchedImage>) -> Unit)? = null
    private var stationImageCallback: ((Result2<FetchedImage>) -> Unit)? = null

    /**
     * These listeners are kept in fields so that the same lambda instances go to both addListener
     * and removeListener; a fresh lambda at removal would not match the registered one.
     */
    private val metadataChangeListener: (MetadataService.MetadataChangeEvent) -> Unit = { metadataChangeSignal.emit(Unit) }
    private val playerStateChangeListener: (Unit) -> Unit = { playerStateChangeSignal.emit(Unit) }
    private val playbackProgressListener: (PlayableWithPosition) -> Unit = { playbackProgressSignal.emit(Unit) }
    private val sleepTimerTickListener: (Unit) -> Unit = { sleepTimerTickSignal.emit(Unit) }
    private val sleepTimerFinishedListener: (Unit) -> Unit = { sleepTimerFinishedSignal.emit(Unit) }
    private val playbackErrorListener: (PlaybackError) -> Unit = { playbackErrorSignal.emit(it) }
    private val seekCompleteListener: (Unit) -> Unit = { seekCompleteSignal.emit(Unit) }
    private val liveTrackNowPlayingListener: (Unit) -> Unit = { liveTrackNowPlayingSignal.emit(Unit) }

    /**
     * CONNECTING records a connect stat and ENDED a disconnect stat, each on the player page,
     * before the signal is emitted; every other state only emits.
     */
    private var castStateChangedListener: (SessionState) -> Unit = {
        when (it) {
            SessionState.CONNECTING -> trackCastEvent(CastEvent.CONNECT)
            SessionState.ENDED -> trackCastEvent(CastEvent.DISCONNECT)
            else -> {}
        }
        castStateChangedSignal.emit(Unit)
    }
    private var availableDevicesChangedListener: (Unit) -> Unit = { availableDevicesChangedSignal.emit(Unit) }

    /**
     * Copies the playback service's current context and replaces only its journey state with the
     * given page, so programme and origin fields carry through. With no current context, it uses a
     * context holding just that journey state.
     */
    private val pageStatsContextProvider: (Page) -> StatsContext = { page ->
        val journeyCurrentState = JourneyCurrentState(page = page)
        playbackService.getStatsContext()?.copy(journeyCurrentState = journeyCurrentState)
            ?: StatsContext(journeyCurrentState = journeyCurrentState)
    }

    /**
     * Captured once at construction, unlike the other properties, which call their service on
     * every read.
     */
    val sleepTimerOptions: List<SleepTimerOption> = sleepTimerService.items

    val longestWarning: String?
        get() = metadataService.currentMetadata()?.guidance?.longestWarning

    val isLiveStream: Boolean
        get() = metadataService.currentMetadata()?.playableType == PlayableMetadataType.LIVE

    val isAtLiveEdge: Boolean
        get() = playbackService.isAtLiveEdge()

    fun isCurrentlyPlaying(playableId: PlayableId): Boolean {
        return playbackService.isCurrentPlayable(playableId)
    }

    val isCasting: Boolean
        get() = castSessionService.isCastSupported

    /**
     * True only when the current metadata is live and the player is not prepared; any other
     * playable type gives false.
     */
    val isLivePaused: Boolean
        get() = isLiveStream && !playbackService.isPrepared()

    val isBuffering: Boolean
        get() = playbackService.isBuffering()

    val isPlaybackInError: Boolean
        get() = playbackService.isInError()

    /**
     * False both at the live edge and while playback is stopped or idle.
     */
    val isSeekable: Boolean
        get() = !playbackService.isAtLiveEdge() && !playbackService.isStoppedOrIdle()

    val isPlaying: Boolean
        get() = playbackService.isPlaying()

    val isPaused: Boolean
        get() = playbackService.isPaused()

    val isSleepTimerRunning: Boolean
        get() = sleepTimerService.isRunning()

    val remainingSleepTimerSeconds: Int
        get() = sleepTimerService.remainingSeconds

    val formattedSleepTimerRemaining: String
        get() = timeFormatter.formatTimecode(sleepTimerService.remainingSeconds)

    val playbackPosition: Int
        get() = playbackService.getPosition()

    /**
     * Adds the live offset to the position before formatting. For example, an offset of 3600 and a
     * position of 125 format 3725 seconds.
     */
    val formattedPosition: String
        get() = DurationFormatter.formatDuration(playbackService.getLiveOffset() + playbackPosition)

    val liveOffset: Int
        get() = playbackService.getLiveOffset()

    val playbackDuration: Int
        get() = playbackService.getDuration()

    /**
     * For example, position 30 of duration 120 gives 25. A duration of 0 makes the double division
     * give NaN or infinity, which toInt turns into 0 or an Int bound instead of throwing.
     */
    val positionPercent: Int
        get() = (playbackPosition.toDouble() / playbackDuration * 100).toInt()

    /**
     * For live streams this is the seekable duration's share of the total; for example, 1800 of
     * 7200 gives 25. Every other playable type reports 100.
     */
    val playbackProgressPercent: Int
        get() {
            return if (isLiveStream) {
                (playbackService.getSeekableDuration().toDouble() / playbackDuration * 100).toInt()
            } else {
                100
            }
        }

    val nowPlayingTrack: Track?
        get() = liveTrackNowPlayingRefresher.currentTrack

    val hasNextItem: Boolean
        get() = playQueueService.hasNext()

    val hasPreviousItem: Boolean
        get() = playQueueService.hasPrevious()

    val castSessionState: SessionState
        get() = castSessionService.sessionState

    fun formatTime(seconds: Int): String {
        return DurationFormatter.formatDuration(seconds)
    }

    /**
     * Asks the playback service to send the click stat and passes a callback that receives the
     * programme context. The click is recorded on the player page with that programme context
     * copied into the page context.
     */
    fun skipToNext() {
        playbackService.sendNextItemClickStat { programmeContext ->
            val sc = pageStatsContextProvider.invoke(Page(PageType.PLAYER))
            statsBroadcastService.clicked(
                Click.PLAY_SKIP_NEXT,
                sc.copy(programmeContext = programmeContext)
            )
        }
    }

    /**
     * Mirrors skipToNext with the previous-item stat request and click.
     */
    fun skipToPrevious() {
        playbackService.sendPreviousItemClickStat { programmeContext ->
            val sc = pageStatsContextProvider.invoke(Page(PageType.PLAYER))
            statsBroadcastService.clicked(
                Click.PLAY_SKIP_PREVIOUS,
                sc.copy(programmeContext = programmeContext)
            )
        }
    }

    fun pausePlayback() {
        playbackService.pause()
    }

    fun resumePlayback() {
        playbackService.resume()
    }

    /**
     * Turns the percent into seconds of the duration, then adds the live offset so the target is
     * on the same scale as formattedPosition. For example, 50 percent of 600 with offset 1000
     * seeks to 1300. The percent is not clamped here.
     */
    fun seekToPercent(percent: Int) {
        val totalDur = playbackService.getDuration()
        val liveOffset = playbackService.getLiveOffset()
        seekTo(((percent.toFloat() / 100) * totalDur).toInt() + liveOffset)
    }

    fun seekTo(position: Int) {
        playbackService.seekToPosition(position)
    }

    /**
     * Negates the seconds so that one relative seek call serves both directions. The returned Int
     * is whatever seekRelative reports.
     */
    fun seekBackBy(seconds: Int): Int {
        return playbackService.seekRelative(-seconds)
    }

    fun seekForwardBy(seconds: Int): Int {
        return playbackService.seekRelative(seconds)
    }

    fun resetLiveEdge() {
        playbackService.resetLiveEdge()
    }

    fun seekToLivePlayhead() {
        playbackService.seekToLivePlayhead()
    }

    /**
     * The callback is stored before metadata is checked. With no current metadata, no request is
     * made and the callback stays pending until a later load replaces it or clearImageCallbacks
     * removes it.
     */
    fun loadPlayableImage(width: Int, height: Int, callback: ((Result2<FetchedImage>) -> Unit)?) {
        playableImageCallback = callback
        val metadata = metadataService.currentMetadata()
        metadata?.let {
            imageService.loadPlayableImage(
                width = width,
                height = height,
                vpid = it.id.vpid,
                imageUrlTemplate = it.playableImageUrl,
                onResult = { result ->
                    // Only deliver the image if the playable has not changed meanwhile
                    val currentMetadata = metadataService.currentMetadata()
                    if (currentMetadata?.id == it.id) {
                        // The id compared is the one captured when the request was made. On a
                        // mismatch the result is dropped and the callback remains stored.
                        playableImageCallback?.invoke(result)
                        playableImageCallback = null
                    }
                }
            )
        }
    }

    /**
     * The width is passed as the image type. A request is made only when there is metadata with a
     * station image URL; otherwise the callback stays pending as in loadPlayableImage.
     */
    fun loadStationImage(width: Int, callback: ((Result2<FetchedImage>) -> Unit)?) {
        stationImageCallback = callback
        val metadata = metadataService.currentMetadata()
        metadata?.let {
            it.stationImageUrl?.let { stationImageUrl ->
                imageService.loadTemplateImage(
                    imageType = width,
                    imageUrlTemplate = stationImageUrl,
                    onResult = { result ->
                        // Only deliver the image if the playable has not changed meanwhile
                        val currentMetadata = metadataService.currentMetadata()
                        if (currentMetadata?.id == it.id) {
                            stationImageCallback?.invoke(result)
                            stationImageCallback = null
                        }
                    }
                )
            }
        }
    }

    /**
     * The callback is not stored, so clearImageCallbacks does not affect it, and no
     * playable-change check is made. With no current track the callback is never invoked. A track
     * without an image URL gets a Failure at once.
     */
    fun loadTrackNowPlayingImage(width: Int, height: Int, callback: ((Result2<FetchedImage>) -> Unit)?) {
        val nowPlaying = liveTrackNowPlayingRefresher.currentTrack
        if (nowPlaying != null) {
            val imageUrl = nowPlaying.imageUrl
            if (imageUrl != null) {
                imageService.loadSizedImage(width, height, imageUrl, onResult = {
                    callback?.invoke(it)
                })
            } else {
                callback?.invoke(Failure(Error()))
            }
        }
    }

    /**
     * Only nulls the two fields, so results that arrive later are dropped; the image service
     * requests themselves are left running.
     */
    fun clearImageCallbacks() {
        playableImageCallback = null
        stationImageCallback = null
    }

    /**
     * The selected item's flag is cleared and the finished signal is emitted even when no timer
     * was running.
     */
    fun cancelSleepTimer() {
        sleepTimerService.cancelTimer()
        sleepTimerService.selectedItem?.selected = false
        sleepTimerFinishedSignal.emit(Unit)
    }

    /**
     * Cancelling first deselects the previous option and emits a finished signal before the new
     * timer starts. The set signal follows only if the service reports a selected item afterwards.
     */
    fun setSleepTimer(index: Int) {
        cancelSleepTimer()
        sleepTimerService.startTimer(index)
        sleepTimerService.selectedItem?.let {
            sleepTimerSetSignal.emit(Unit)
        }
    }

    fun startCastDiscovery() {
        castSessionService.startRouteDiscovery()
    }

    fun releaseCastSession() {
        castSessionService.stopRouteDiscovery()
    }

    fun endCastSession() {
        castSessionService.initCastContext()
    }

    fun isCastConnected(): Boolean {
        return castSessionService.hasMultipleRoutes()
    }

    /**
     * Pair with unregisterListeners, which removes these same ten field instances from the same
     * sources.
     */
    fun registerListeners() {
        metadataService.metadataChangeEvents.addListener(metadataChangeListener)
        playbackService.stateChangedEvents.addListener(playerStateChangeListener)
        playbackPositionService.addListener(playbackProgressListener)
        playbackService.errorEvents.addListener(playbackErrorListener)
        playbackService.seekEvents.addListener(seekCompleteListener)
        sleepTimerService.stopSignals.addListener(sleepTimerTickListener)
        sleepTimerService.statsSignals.addListener(sleepTimerFinishedListener)
        liveTrackNowPlayingRefresher.trackUpdates.addListener(liveTrackNowPlayingListener)
        castSessionService.sessionStateNotifier.addListener(castStateChangedListener)
        castSessionService.routeChangeNotifier.addListener(availableDevicesChangedListener)
    }

    fun unregisterListeners() {
        metadataService.metadataChangeEvents.removeListener(metadataChangeListener)
        playbackService.stateChangedEvents.removeListener(playerStateChangeListener)
        playbackPositionService.removeListener(playbackProgressListener)
        playbackService.errorEvents.removeListener(playbackErrorListener)
        playbackService.seekEvents.removeListener(seekCompleteListener)
        sleepTimerService.stopSignals.removeListener(sleepTimerTickListener)
        sleepTimerService.statsSignals.removeListener(sleepTimerFinishedListener)
        liveTrackNowPlayingRefresher.trackUpdates.removeListener(liveTrackNowPlayingListener)
        castSessionService.sessionStateNotifier.removeListener(castStateChangedListener)
        castSessionService.routeChangeNotifier.removeListener(availableDevicesChangedListener)
    }

    /**
     * The completion callback is handed straight to the play queue service; when it runs is up to
     * that service.
     */
    fun loadIntoPlayQueue(playableMetadata: PlayableMetadata, onLoadComplete: () -> Unit) {
        playQueueService.playFromItem(playableMetadata, onLoadComplete)
    }

    /**
     * When the request built by the service is a CastPlaybackSession, play starts from the live
     * edge. Any other request plays with the position reset. isExplicit is passed through as the
     * interaction-tracking flag.
     */
    fun playPlayable(metadata: PlayableMetadata, statsContext: StatsContext, isExplicit: Boolean) {
        val playRequest = playbackService.createPlayRequest(metadata, statsContext, true)
        if (playRequest is CastPlaybackSession) {
            playbackService.playFromLiveEdge(playRequest, metadata, isExplicit)
        } else {
            playbackService.playFromPosition(
                playRequest = playRequest,
                metadata = metadata,
                resetPosition = true,
                trackInteraction = isExplicit,
            )
        }
    }

    /**
     * The return inside let leaves the function directly, so the result is null when there is no
     * metadata. The journey is fixed to the player page with origin "player".
     */
    fun buildPlayableStatsInfo(): ShowEpisodeDetailFromMetadataAndSendStatMessage? {
        return metadataService.currentMetadata()?.let { metadata ->
            return ShowEpisodeDetailFromMetadataAndSendStatMessage(
                metadata = LegacyPlayableMetadataAdapter.toLegacy(metadata),
                journeyCurrentState = toStored(JourneyCurrentState(page = Page(PageType.PLAYER))),
                journeyOrigin = toStored(JourneyOrigin("player"))
            )
        }
    }

    /**
     * Unlike buildPlayableStatsInfo, this prefers the playback service's current journey state and
     * origin. Each falls back on its own, to the player page and to origin "player".
     */
    fun buildJourneyData(): ShowScheduleMessage? {
        return metadataService.currentMetadata()?.let { metadata ->
            return ShowScheduleMessage(
                livePlayableMetadata = LegacyPlayableMetadataAdapter.toLegacy(metadata),
                journeyCurrentState = toStored(playbackService.getStatsContext()?.journeyCurrentState ?: JourneyCurrentState(page = Page(PageType.PLAYER))),
                journeyOrigin = toStored(playbackService.getStatsContext()?.journeyOrigin ?: JourneyOrigin("player"))
            )
        }
    }

    // The messages the tabs handle carry the stored stats types: the same fields under the same
    // names. A page type the stored set does not name is stored as NOT_A_PAGE.
    private fun toStored(page: Page) = StoredPage(
        StoredPageType.entries.firstOrNull { it.name == page.type.name } ?: StoredPageType.NOT_A_PAGE,
        page.pageLabelOverride?.let { StoredPageLabelOverride(it.label) }
    )

    /**
     * The previous page goes through the Page overload too, so an unnamed page type becomes
     * NOT_A_PAGE there as well; a null previous page stays null.
     */
    private fun toStored(state: JourneyCurrentState) = StoredJourneyCurrentState(
        toStored(state.page),
        state.previousPage?.let { toStored(it) },
        state.moduleId,
        state.moduleIndex,
        state.itemIndex
    )

    /**
     * The stored origin is built positionally, so the argument order must match its constructor.
     */
    private fun toStored(origin: JourneyOrigin) =
        StoredJourneyOrigin(origin.sourcePage, origin.sourceModuleId, origin.selectedItemIndex)

    /**
     * Derives the context the same way as pageStatsContextProvider, but sends it as a page view
     * for any given page rather than a click.
     */
    fun setJourneyPage(page: Page) {
        val journeyCurrentState = playbackService.getStatsContext()?.copy(
            journeyCurrentState = JourneyCurrentState(page = page)
        )?: StatsContext(journeyCurrentState = JourneyCurrentState(page = page))
        statsBroadcastService.pageViewed(journeyCurrentState)
    }

    fun trackOpenCastDialog() {
        statsBroadcastService.clicked(Click.OPEN_CAST_DIALOG, pageStatsContextProvider.invoke(Page(PageType.PLAYER)))
    }

    /**
     * Records the sleep timer page as dismissed; no context is passed.
     */
    fun trackSleepTimerPage() {
        statsBroadcastService.onPageDismissed(PageType.SLEEP_TIMER)
    }

    fun trackSleepTimerSet() {
        // Recorded on the sleep timer page, unlike the other click stats here, which use the
        // player page.
        statsBroadcastService.clicked(
            Click.SLEEP_TIMER_SET,
            pageStatsContextProvider.invoke(Page(PageType.SLEEP_TIMER))
        )
    }

    fun trackOpenPlayQueue() {
        statsBroadcastService.clicked(
            Click.OPEN_PLAY_QUEUE,
            pageStatsContextProvider.invoke(Page(PageType.PLAYER))
        )
    }

    /**
     * Also called from castStateChangedListener for connect and disconnect.
     */
    fun trackCastEvent(castEvent: CastEvent) {
        statsBroadcastService.trackCastEvent(castEvent, pageStatsContextProvider.invoke(Page(PageType.PLAYER)))
    }

    /**
     * The page is always the player page, whatever the click.
     */
    fun trackClick(click: Click) {
        statsBroadcastService.clicked(
            click = click,
            statsContext = pageStatsContextProvider.invoke(Page(PageType.PLAYER))
        )
    }

    /**
     * Like trackClick, the drag is always recorded on the player page.
     */
    fun trackDrag(drag: Drag) {
        statsBroadcastService.dragged(
            drag = drag,
            statsContext = pageStatsContextProvider.invoke(Page(PageType.PLAYER))
        )
    }
}
