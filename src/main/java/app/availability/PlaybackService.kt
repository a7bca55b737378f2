/*
 * Drives one media player for live and on-demand content, turning play, pause, stop, seek and skip
 * calls into player commands while keeping the current content metadata in the metadata holder.
 * Player state changes, completions and errors arrive through callbacks wired in init. From there
 * they fan out to registered observers and to the public change notifiers. Positions and durations
 * are re-read from the playback session for the current metadata id on every access, so nothing is
 * cached between seeks. A completion from signedOutEventDispatcher or a false value from
 * appEnabledEventDispatcher stops the player and clears the metadata.
 */
package app.availability

import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.debounce.ChangeNotifier
import app.debounce.ChangeNotifierImpl
import app.debounce.DebugLog
import app.debounce.Debouncer
import app.playback.model.PlaybackError
import app.playback.model.PlaybackPosition
import app.playback.model.PlaybackRequest
import app.playback.model.PlayerState
import app.playback.model.Progress
import app.playback.model.ToggleState
import com.quarator.sounds.playback.MediaContext
import java.time.Duration
import kotlin.math.max
import kotlin.math.min
import playback.control.CompletionListenerRegistry
import playback.control.ListenerRegistry
import playback.control.LivePositionCallback
import playback.control.LivePositionController
import playback.control.SoundsMediaPlayer
import playback.control.PlaybackEventListener
import playback.control.PlaybackSession
import playback.tracking.PlaybackTracker

class PlaybackService(
    // Internal player
    private val mediaPlayer: SoundsMediaPlayer,
    private val androidMediaServiceInitiator: () -> Unit,
    private val metadataService: MetadataHolder,
    signedOutEventDispatcher: CompletionListenerRegistry,
    appEnabledEventDispatcher: ListenerRegistry,
    playbackPositionMonitor: LivePositionCallback,
    debouncerProvider: (Long) -> Debouncer,
    private val positionProvider: PlaybackSession,
    // tracking
    playbackDataGatherer: PlaybackTracker,
    private val isLiveRewindAvailable: () -> Boolean,
    private val liveEdgeHandler: LivePositionController,
) : ObserverRegistry,
    Availability,
    PlaybackController,
    PlaybackRequestFactory {

    /**
     * Accumulated skip distance not yet applied. skipSeconds adds to it and clamps it, and
     * seekToPosition sets it back to 0 once a seek is issued, so rapid skips add up into one seek.
     */
    private var seekOffsetSeconds: Int = 0

    /**
     * Notified in insertion order by the state, completion and error callbacks. A listener added
     * twice is kept twice and notified twice, and removeObserver drops only its first entry.
     */
    private val observers = mutableListOf<PlaybackEventListener>()

    /**
     * Shared by skipSeconds and seekToPosition: seekToPosition cancels it, so a direct seek drops
     * any skip seek still waiting.
     */
    private val debouncer = debouncerProvider(250)

    /**
     * Runs on every player state change. It dispatches stateChangeEvents before notifying
     * observers, then records the pause position for every state, not only PAUSED.
     */
    private val stateChangeListener = { newState: PlayerState ->
        DebugLog.log(
            PlaybackService::class.java.simpleName, "Metadata ID: ${metadataService.metadata?.id?.vpid}"
        )
        DebugLog.log(
            PlaybackService::class.java.simpleName,
            "new state from media player: ${mediaPlayer.javaClass}, playback state: $newState"
        )

        if (newState == PlayerState.PLAYING) {
            // Only PLAYING calls the initiator here; stopAndReset also calls it after a stop.
            androidMediaServiceInitiator()
        }

        stateChangeEvents.dispatch(Unit)
        for (observer in observers) {
            observer.onStateChanged(newState)
        }
        liveEdgeHandler.recordPausePosition()
    }

    /**
     * These are declared above the init block, so the notifiers already exist when the callbacks
     * registered there start firing.
     */
    val stateChangeEvents: ChangeNotifier<Unit> = ChangeNotifierImpl()
    val errorEvents: ChangeNotifier<PlaybackError> = ChangeNotifierImpl()
    val seekEvents: ChangeNotifier<Unit> = ChangeNotifierImpl()
    val stopEvents: ChangeNotifier<Unit> = ChangeNotifierImpl()

    /**
     * Stored position for the current metadata id, or null when no metadata is set. It is
     * recomputed on each read, so positionSeconds, durationSeconds and startOffsetSeconds each
     * query the session separately.
     */
    private val playbackPosition: PlaybackPosition?
        get() {
            val playableId = metadataService.metadata?.id ?: return null

            val seekPositionType =
                if (playableId is ProgrammeId.Live)
                    PlaybackSession.SeekPositionType.LIVE_PLAY_HEAD
                else
                    PlaybackSession.SeekPositionType.ON_DEMAND

            return positionProvider.resolveRequest(playableId, seekPositionType)
        }

    // region common

    private suspend fun loadMediaInternal(
        playRequest: PlaybackRequest,
        metadata: ContentItem.Playable,
        playOnLoad: Boolean,
        shouldShowStoredPositionDuringLoad: Boolean,
        mediaContext: MediaContext?,
    ) {
        // A request for the vpid already in the player does not reload. It only resumes when
        // playOnLoad is true and leaves the metadata untouched.
        if (mediaPlayer.isPlayingVpid(playRequest.playableId.vpid)) {
            if (playOnLoad) {
                mediaPlayer.play()
            }
            return
        }

        // Metadata is replaced only when the id differs, so loading the same item again does not
        // reset the holder.
        if (metadataService.metadata?.id != metadata.id) {
            metadataService.setMetadata(metadata)
        }

        if (shouldShowStoredPositionDuringLoad) {
            positionProvider.release()
        }

        // The station id is null for items without station metadata. playOnLoad decides whether
        // the player starts once loaded.
        mediaPlayer.load(playRequest, metadata.stationMetadata?.id, playOnLoad, mediaContext)
    }

    /**
     * Loads without starting playback, because playOnLoad is passed as false.
     */
    suspend fun loadMedia(
        playRequest: PlaybackRequest,
        metadata: ContentItem.Playable,
        shouldShowStoredPositionDuringLoad: Boolean,
        mediaContext: MediaContext
    ) = loadMediaInternal(playRequest, metadata, false, shouldShowStoredPositionDuringLoad, mediaContext)

    fun play() {
        mediaPlayer.play()
    }

    fun seekRelative(positionInSeconds: Int) {
        // Moves relative to positionSeconds and seeks at once, without the debouncer. For example,
        // positionSeconds 600 and an argument of -30 seeks to 570.
        seekToPosition(positionSeconds + positionInSeconds)
    }

    fun seekToEnd() {
        playbackPosition?.startTime?.let { mediaPlayer.seekTo(it.seconds.toSeconds()) }
    }

    fun seekToLiveEdge() {
        liveEdgeHandler.pausePlayback()
    }

    /**
     * Clamps the accumulated offset to the range from -startOffsetSeconds up to
     * seekableDurationSeconds - startOffsetSeconds, applying the upper bound first so the lower
     * bound wins if they cross. Example: with startOffsetSeconds 30, seekable 100 and offset 0, a
     * skip of 90 gives 90, which is capped to 70, and the target is 0 + 30 + 70 = 100 when
     * positionSeconds is 0. The target is returned at once, while the seek waits on the debouncer;
     * a further skip before it fires adds to the same offset.
     */
    fun skipSeconds(numSeconds: Int): Int {
        seekOffsetSeconds += numSeconds
        seekOffsetSeconds = min(seekOffsetSeconds, seekableDurationSeconds - startOffsetSeconds)
        seekOffsetSeconds = max(seekOffsetSeconds, -startOffsetSeconds)

        val positionToSeekTo = positionSeconds + startOffsetSeconds + seekOffsetSeconds

        debouncer.debounce {
            seekToPosition(positionToSeekTo)
        }

        return positionToSeekTo
    }

    fun setPlaybackSpeed(value: Float) {
        mediaPlayer.volume = value
    }

    // endregion common

    // region PlaybackRequestFactory

    override fun createRequest(
        metadata: ContentItem.Playable,
        alwaysPlayLiveFromLiveEdge: Boolean,
        ignoreSavedPosition: Boolean
    ): PlaybackRequest {
        // Live ids read the live play-head position and others read the on-demand one. The
        // duration prefers the saved position's value, falls back to the metadata's, and is null
        // if both are missing.
        val isLive = metadata.id is ProgrammeId.Live
        val seekPositionType =
            if (isLive) PlaybackSession.SeekPositionType.LIVE_PLAY_HEAD else PlaybackSession.SeekPositionType.ON_DEMAND

        val savedPosition = positionProvider.resolveRequest(metadata.id, seekPositionType)
        val duration = savedPosition?.duration ?: metadata.duration?.value

        // ignoreSavedPosition overrides everything and starts at zero, even for live. For example,
        // a saved on-demand position of 120 s gives Determinate(120 s), or zero if that position
        // is complete.
        val initialPosition = when {
            ignoreSavedPosition -> Progress.Determinate(Duration.ZERO)
            isLive -> getLiveOrSavedPosition(alwaysPlayLiveFromLiveEdge, savedPosition)
            else -> getSavedPosition(savedPosition)
        }

        return PlaybackRequest(metadata.id, initialPosition, duration, isLive)
    }

    // endregion PlaybackRequestFactory

    // region Availability

    override fun isAvailable(): Boolean {
        return mediaPlayer.state == PlayerState.BUFFERING
    }

    override fun isEnabled(): Boolean {
        return mediaPlayer.state == PlayerState.PAUSED
    }

    override fun isSupported(): Boolean {
        return mediaPlayer.state == PlayerState.PLAYING
    }

    // endregion Availability

    // region ObserverRegistry

    override fun removeObserver(playbackObserver: PlaybackEventListener) {
        observers.remove(playbackObserver)
    }

    override fun addObserver(playbackObserver: PlaybackEventListener) {
        observers.add(playbackObserver)
    }

    // endregion ObserverRegistry

    // region PlaybackController

    override suspend fun play(
        playRequest: PlaybackRequest,
        metadata: ContentItem.Playable,
        shouldShowStoredPositionDuringLoad: Boolean,
        mediaContext: MediaContext?
    ) {
        // An already loaded vpid just resumes. Otherwise the load starts playback itself because
        // playOnLoad is true.
        if (mediaPlayer.isPlayingVpid(playRequest.playableId.vpid)) {
            mediaPlayer.play()
            return
        }

        loadMediaInternal(playRequest, metadata, true, shouldShowStoredPositionDuringLoad, mediaContext)
    }

    override fun pause() {
        mediaPlayer.pause()
        // stopEvents fires after both pause and stop, so this notifier alone does not tell them
        // apart.
        stopEvents.dispatch(Unit)
    }

    fun stopPlayback() {
        mediaPlayer.stop()
        stopEvents.dispatch(Unit)
    }

    // endregion PlaybackController

    // region Player callbacks

    init {
        // Callbacks are registered and the tracker started as soon as the service is built, before
        // any media is loaded.
        registerPlayerCallbacks()
        playbackDataGatherer.start()

        // Both the completion listener and a false value from the enabled listener tear down
        // playback through stopAndReset; true values are ignored.
        signedOutEventDispatcher.addCompletionListener { stopAndReset() }
        appEnabledEventDispatcher.addListener { enabled ->
            if (!enabled) {
                stopAndReset()
            }
        }

        // The providers are lambdas evaluated on each call and return milliseconds. Multiplying by
        // 1000L makes the product a Long, so large second counts do not overflow Int.
        playbackPositionMonitor.setPositionProviders({ startOffsetSeconds * 1000L }, { durationSeconds * 1000L })

        // On each session state change with metadata set, the live state is refreshed and playback
        // stops if the live edge handler reports a pause in live.
        positionProvider.addStateListener {
            if (metadataService.metadata != null) {
                liveEdgeHandler.refreshLiveState()
                if (liveEdgeHandler.isPausedInLive()) {
                    stopPlayback()
                }
            }
        }
    }

    /**
     * Stops the player, calls the initiator, then clears the metadata and the player, leaving the
     * holder empty.
     */
    private fun stopAndReset() {
        mediaPlayer.stop()
        androidMediaServiceInitiator()
        resetPlayer()
    }

    fun resetPlayer() {
        metadataService.setMetadata(null)
        mediaPlayer.clear()
    }

    private fun registerPlayerCallbacks() {
        mediaPlayer.stateFlow.addListener(stateChangeListener)

        // On completion the player is prepared again before observers are told.
        mediaPlayer.completionListener = {
            mediaPlayer.prepare()
            for (observer in observers) {
                observer.onCompleted()
            }
        }

        // Observers get the vpid, or null when the error has no id, and errorEvents fires after
        // all of them.
        mediaPlayer.errorListener = { error, id ->
            for (observer in observers) {
                observer.onError(error, id?.vpid)
            }

            errorEvents.dispatch(error)
        }
    }

    // endregion Player callbacks

    // region Helpers

    private fun seekToPosition(positionInSeconds: Int) {
        // Cancelling first drops any pending debounced skip seek. The offset is reset because the
        // target already includes it.
        debouncer.cancel()

        mediaPlayer.seekTo(positionInSeconds)
        seekOffsetSeconds = 0

        seekEvents.dispatch(Unit)
    }

    private fun getLiveOrSavedPosition(
        alwaysPlayLiveFromLiveEdge: Boolean,
        playbackPosition: PlaybackPosition?
    ): Progress {
        // Live starts from the edge (Indeterminate) when forced or when rewindable. Otherwise it
        // resumes at start time plus stored position, for example a start time plus 300 s. It
        // falls back to Indeterminate when there is no start time.
        return if (alwaysPlayLiveFromLiveEdge || liveEdgeHandler.isRewindable()) {
            Progress.Indeterminate
        } else {
            playbackPosition?.startTime?.let { start -> Progress.Determinate(start.plus(playbackPosition.position)) }
                ?: Progress.Indeterminate
        }
    }

    private fun getSavedPosition(
        playbackPosition: PlaybackPosition?
    ): Progress {
        // A null or complete position restarts at zero; only an incomplete saved position resumes.
        val complete = playbackPosition?.isComplete ?: false
        val duration = if (playbackPosition != null && !complete)
            playbackPosition.position
        else
            Duration.ZERO
        return Progress.Determinate(duration)
    }

    /**
     * HIDDEN when rewind is unavailable. Otherwise it is ENABLED only while media is loaded and
     * the player is neither STOPPED nor IDLE.
     */
    private val liveControlState: ToggleState
        get() = if (isLiveRewindAvailable()) {
            if (mediaPlayer.isMediaLoaded && !isStopped) {
                ToggleState.ENABLED
            } else
                ToggleState.DISABLED
        } else
            ToggleState.HIDDEN

    private val onDemandControlState: ToggleState
        get() = if (mediaPlayer.isLiveStream) {
            ToggleState.ENABLED
        } else {
            ToggleState.DISABLED
        }

    /**
     * HIDDEN with no metadata; live ids use liveControlState and others use onDemandControlState.
     */
    val seekState: ToggleState
        get() {
            val metadata = metadataService.metadata
            return if (metadata != null) {
                (if (metadata.id is ProgrammeId.Live) liveControlState else onDemandControlState)
                    ?: ToggleState.HIDDEN
            } else ToggleState.HIDDEN
        }

    /**
     * Whole seconds of the stored start time, or 0 with no metadata or no start time.
     */
    val positionSeconds: Int
        get() = playbackPosition?.startTime?.seconds?.toSeconds() ?: 0

    /**
     * Narrows with toInt, which keeps the low 32 bits, so values beyond the Int range wrap instead
     * of clamping.
     */
    private fun Long.toSeconds(): Int {
        return this.toInt()
    }

    /**
     * For live, the player's position minus positionSeconds; for on demand, the full duration. For
     * example, a live player position of 3600 and positionSeconds 600 give 3000.
     */
    val seekableDurationSeconds: Int
        get() {
            return if (metadataService.metadata?.id is ProgrammeId.Live) {
                mediaPlayer.position - positionSeconds
            } else {
                durationSeconds
            }
        }

    val durationSeconds: Int
        get() = playbackPosition?.duration?.seconds?.toSeconds() ?: 0

    /**
     * Stored position within the item in whole seconds, or 0 without one; skipSeconds adds its
     * offset on top of this base.
     */
    val startOffsetSeconds: Int
        get() = playbackPosition?.position?.seconds?.toSeconds() ?: 0

    val playerState: PlayerState get() = mediaPlayer.state

    val isError: Boolean get() = mediaPlayer.state == PlayerState.ERROR

    /**
     * IDLE counts as stopped too, which liveControlState relies on.
     */
    val isStopped: Boolean get() = mediaPlayer.state == PlayerState.STOPPED || mediaPlayer.state == PlayerState.IDLE

    val isAtLiveEdge: Boolean get() = liveEdgeHandler.isNearLiveEdge()

    // endregion Helpers

    companion object
}
