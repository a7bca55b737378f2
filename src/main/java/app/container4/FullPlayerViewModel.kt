/*
 * Adapts the playback, play queue, metadata, cast, sleep timer and image services into values and
 * actions for a full-screen player, and reports user actions to a stats dispatcher. Service events
 * reach the UI through ChangeNotifierImpl fields: registerListeners attaches one private lambda
 * per source, and each lambda re-broadcasts on a notifier that views observe. unregisterListeners
 * must detach those same lambda instances. The computed properties read the services again on
 * every access, and the only state held between calls is two pending image callbacks. Stats calls
 * start from the playback controller's current StatsContext with the journey page replaced, or
 * from a fresh context when the controller has none.
 */
package app.container4

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.quarator.sounds.R
import app.common2.ChangeNotifierImpl
import app.debounce.ChangeNotifier
import app.image3.FetchedImage
import app.image3.ImageLoader
import app.legacy.playqueue.LegacyPlayQueueLauncher
import app.legacy.playqueue.LegacyPlayQueueState
import app.messages.JourneyMessage
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowEpisodeDetailPageMessage
import app.messages.ShowScheduleMessage
import app.nowplaying2.NowPlayingState
import app.nowplaying2.ObservableFlag
import app.nowplaying2.SleepTimerController
import app.playback.model.PlaybackError
import app.playback.model.PlayerState
import app.playback.model.ToggleState
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.playback8.PlayableWithPosition
import app.playqueue7.StatsDispatcher
import app.position.PlaybackPositionRepository
import app.share3.ShareContentFactory
import app.share3.ShareContentItem
import app.renmeto.StatsContextFactoryHolder
import app.ui.util.DurationFormatter
import com.quarator.sounds.cast.CastManager
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.statscore.CastEvent
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.SharedItemType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ShareContext
import com.quarator.sounds.statscore.model.StatsContext
import sleeptimer.SleepTimerOption
import experiment.ScopeRegistry
import kotlinx.coroutines.Job
import result.LegacyResult

/**
 * All collaborators are held privately. Construction only reads the sleep timer options (see
 * sleepTimerPresets); nothing is observed until registerListeners runs.
 */
class FullPlayerViewModel(
    private val playbackService: PlaybackController,
    private val playbackPositionService: PlaybackPositionRepository,
    private val pacStateService: ObservableFlag,
    private val metadataService: MetadataChangeObserver,
    private val statsBroadcastService: StatsDispatcher,
    private val imageService: ImageLoader,
    private val sleepTimerService: SleepTimerController,
    private val timeFormatter: DurationFormatter,
    private val playQueueService: LegacyPlayQueueState,
    private val trackNowPlayingObservable: NowPlayingState,
    private val castSessionService: CastManager,
    private val shareService: ShareContentFactory,
    private val experimentScopeService: ScopeRegistry,
    private val playQueueInitialisationService: LegacyPlayQueueLauncher,
) : ViewModel() {
    @StringRes
    val titleResId = R.string.player_accessibility_heading
    /**
     * Read once, when the view model is constructed, not on each access.
     */
    val sleepTimerPresets: List<SleepTimerOption> = sleepTimerService.options
    /**
     * Fallback journey values used when the playback controller has no stats context, and used
     * always when opening episode detail or building episode detail arguments.
     */
    private val defaultJourneyState = JourneyCurrentState(Page(PageType.PLAYER))
    private val defaultJourneyOrigin = JourneyOrigin("player")

    /**
     * Both image callbacks are read when a load completes, not captured when it starts. A newer
     * request therefore replaces the receiver of an older request still in flight, and the field
     * is nulled after one delivery or by clearImageCallbacks.
     */
    private var stationImageCallback: ((LegacyResult<FetchedImage>) -> Unit)? = null
    private var imageCallback: ((LegacyResult<FetchedImage>) -> Unit)? = null

    /**
     * Most public notifiers carry Unit and only mean "re-read the properties"; autoPlayChanged and
     * playbackErrorChanged pass their value through.
     */
    val autoPlayChanged = ChangeNotifierImpl<Boolean>()
    val playQueueLoaded = ChangeNotifierImpl<Unit>()
    val playbackErrorChanged = ChangeNotifierImpl<PlaybackError>()
    val nowPlayingChanged = ChangeNotifierImpl<Unit>()
    val playbackPositionChanged = ChangeNotifierImpl<Unit>()
    val castSessionChanged = ChangeNotifierImpl<Unit>()
    val metadataChanged = ChangeNotifierImpl<Unit>()
    val castMediaChanged = ChangeNotifierImpl<Unit>()
    val playbackStateChanged = ChangeNotifierImpl<Unit>()
    val playbackFinishChanged = ChangeNotifierImpl<Unit>()
    val playQueueChanged = ChangeNotifierImpl<Unit>()
    val sleepTimerStartChanged = ChangeNotifierImpl<Unit>()
    val sleepTimerEndChanged = ChangeNotifierImpl<Unit>()
    val sleepTimerSetChanged = ChangeNotifierImpl<Unit>()
    /**
     * Kept private and handed out only as the read-only ChangeNotifier from playingStateChanged.
     */
    private val playingChanged = ChangeNotifierImpl<Boolean>()

    /**
     * Each listener is stored in a field so that unregisterListeners can remove the very instance
     * that was added. A second lambda expression with the same body would be a distinct object and
     * would not match.
     */
    private val metadataUpdateListener: (MetadataChangeObserver.MetadataChangeEvent) -> Unit = { metadataChanged.notifyListeners(Unit) }
    /**
     * One ready event produces two notifications. The second carries isPlaying as read at that
     * moment.
     */
    private val playbackStateListener: (Unit) -> Unit = {
        playbackStateChanged.notifyListeners(Unit)
        playingChanged.notifyListeners(isPlaying)
    }
    private val playbackPositionListener: (PlayableWithPosition) -> Unit = { playbackPositionChanged.notifyListeners(Unit) }
    private val sleepTimerStartListener: (Unit) -> Unit = { sleepTimerStartChanged.notifyListeners(Unit) }
    private val sleepTimerEndListener: (Unit) -> Unit = { sleepTimerEndChanged.notifyListeners(Unit) }
    private val playbackErrorListener: (PlaybackError) -> Unit = { playbackErrorChanged.notifyListeners(it) }
    private val playbackFinishListener: (Unit) -> Unit = { playbackFinishChanged.notifyListeners(Unit) }
    private val nowPlayingListener: (Unit) -> Unit = { nowPlayingChanged.notifyListeners(Unit) }
    private val playQueueListener: (Unit) -> Unit = { playQueueChanged.notifyListeners(Unit) }
    private val autoPlayListener: (Boolean) -> Unit = { autoPlayChanged.notifyListeners(it) }
    private val playQueueLoadListener: (Unit) -> Unit = { playQueueLoaded.notifyListeners(it) }

    /**
     * CONNECTING logs a CONNECT stats event and ENDED logs DISCONNECT, in each case before the UI
     * is notified. Every other state only notifies.
     */
    private var castSessionListener: (CastManager.SessionState) -> Unit = {
        when (it) {
            CastManager.SessionState.CONNECTING -> sendCastEvent(CastEvent.CONNECT)
            CastManager.SessionState.ENDED -> sendCastEvent(CastEvent.DISCONNECT)
            else -> { }
        }
        castSessionChanged.notifyListeners(Unit)
    }
    private var castDeviceListener: (Unit) -> Unit = { castMediaChanged.notifyListeners(Unit) }


    /**
     * Copies the controller's context and replaces only journeyCurrentState, so programme and
     * container details from the current playback stay. For example, a context from a playing
     * episode keeps its programmeContext but reports the page passed in. A null context yields one
     * holding just the journey state.
     */
    private fun createStatsContext(page: Page): StatsContext {
        val journeyCurrentState = JourneyCurrentState(page)
        return playbackService.getStatsContext()?.copy(
            journeyCurrentState = journeyCurrentState
        ) ?: StatsContext(journeyCurrentState= journeyCurrentState)
    }
    /**
     * Adds one to the queue's current index, so an index of 2 gives 3.
     */
    val nextQueueIndex get() = playQueueService.currentIndex + 1
    val playQueueSize get() = playQueueService.items.size
    val isRepeatEnabled get() = playQueueService.isRepeating
    val isLoading get() = playbackService.isLoading
    val isAutoplayOff get() = !playbackService.isMuted
    val isPlaying get() = playbackService.isPlaying
    val isBuffering get() = playbackService.isLoading
    val isAutoplayOn get() = playbackService.isMuted
    /**
     * Exact float comparison, so only a speed of exactly 1.0f counts as unchanged.
     */
    val isSpeedChanged get() = !(playbackSpeed == 1.0f)
    val playbackSpeed get() = playQueueService.playbackSpeed
    // Whole-number speeds are shown without their fractional part
    val playbackSpeedText get() = playbackSpeed.toString().let { if (it.contains(".0")) it.substringBefore(".") else it }
    val currentMetadata get() = metadataService.currentMetadata
    val queueSource get() = playQueueService.playQueueMetadata
    val nowPlayingTrack get() = trackNowPlayingObservable.currentTrack
    val duration get() = playbackService.playQueueIndex
    /**
     * False when there is no current metadata, because null never equals LIVE.
     */
    val isLiveMetadata get() = currentMetadata?.playableType == PlayableMetadataType.LIVE

    val isCastActive get() = castSessionService.isCastSupported
    val castDeviceName get() = castSessionService.getDeviceName()
    val castSessionState get() = castSessionService.sessionState
    val isCastAvailable get() = castSessionService.hasMultipleRoutes()
    val isSleepTimerActive get() = sleepTimerService.isActive
    val sleepTimerRemainingText get() = timeFormatter.formatTimecode(sleepTimerService.remainingSeconds)
    val sleepTimerRemaining get() = sleepTimerService.remainingSeconds
    /**
     * A remaining time of zero seconds or less counts as no time left.
     */
    val hasSleepTimerRemaining get() = sleepTimerRemaining > 0
    /**
     * Integer percentage, truncated. For example, 30 against 120 gives 25. With a zero divisor the
     * Double division gives Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
     */
    val bufferedPercent get() = (bufferedPosition.toDouble() / duration * 100).toInt()
    val currentPosition get() = playbackService.currentQueueIndex
    val bufferedPosition get() = playbackService.currentPosition
    val bufferedTimeText get() = DurationFormatter.formatTimecode(currentPosition + bufferedPosition)
    /**
     * Only live metadata computes a ratio. Every other case, including no metadata, reports a
     * fixed 100.
     */
    val progressPercent get() = when {
        isLiveMetadata -> (playbackService.bufferedPosition.toDouble() / duration * 100).toInt()
        else -> 100
    }
    val isPlaybackActive get() = playbackService.isMuted
    val isPaused get() = playbackService.isStalled
    /**
     * Compares the queue source's container id to the argument by equality.
     */
    fun isContainerPlaying(containerId: ContainerId) = queueSource.containerId == containerId
    fun isCurrentPlayable(playableId: PlayableId) = playbackService.isCurrentPlayable(playableId)
    val isCurationQueue get() = playQueueService.isLoading
    fun hasNextItem() = playQueueService.isRepeating
    fun hasPreviousItem() = playQueueService.isMuted
    /**
     * Both status checks compare against a single PlayerState, so a loading or stopped player
     * makes both false.
     */
    fun hasPlaybackError() = playbackService.playbackStatus == PlayerState.ERROR
    fun isPlaybackRunning() = playbackService.playbackStatus == PlayerState.PLAYING
    fun isShuffling() = isBuffering
    /**
     * Whether the seek controls are enabled, disabled or hidden for what is loaded.
     */
    fun getPlaybackState(): ToggleState = playbackService.playbackQuality
    /**
     * Null when there is no metadata, no guidance, or no warning.
     */
    val guidanceWarning get() = metadataService.currentMetadata?.guidance?.longestWarning

//region Navigation/stats

    fun logOpenEpisodeDetail() {
        // Builds its context from the fixed player journey defaults and current metadata, which
        // may be null, instead of through createStatsContext.
        statsBroadcastService.onClick(
            Click.PLAYER_OPEN_EPISODE_DETAIL,
            StatsContextFactoryHolder.createStatsContext(metadataService.currentMetadata, defaultJourneyState, defaultJourneyOrigin, null)
        )
    }

    fun formatPosition(playPosition: Int) = DurationFormatter.formatTimecode(playPosition)

    /**
     * Null when nothing is loaded; otherwise the message carries the fixed player journey
     * defaults.
     */
    fun buildPlayableArgs(): JourneyMessage? = metadataService.currentMetadata?.let {
        ShowEpisodeDetailPageMessage(it, defaultJourneyState, defaultJourneyOrigin)
    }

    fun logOpenPlayQueue() =
        statsBroadcastService.onClick(Click.OPEN_PLAY_QUEUE, createStatsContext(Page(PageType.PLAYER)))



    /**
     * The journey state and the origin each fall back on their own default. getStatsContext is
     * called once for each value.
     */
    fun buildPlayableDetailArgs(): ShowScheduleMessage? = currentMetadata?.let {

        ShowScheduleMessage(it,
            playbackService.getStatsContext()?.journeyCurrentState ?: defaultJourneyState,
            playbackService.getStatsContext()?.journeyOrigin ?: defaultJourneyOrigin
        )
    }
//endregion

//region Media control


    fun pausePlayback() {playbackService.pausePlayback()}

    /**
     * Returns the controller's Job, so a caller can wait on or cancel the resume.
     */
    fun startPlaybackJob(): Job = playbackService.resumeCurrentMetadata()
    fun resetPlayback() {
        playbackService.stopPlayback()
    }

    fun endPlayback() {
        playbackService.reset()
    }

    /**
     * A new play request for what is loaded is refused while one is still loading.
     */
    fun canResume() = !isLoading

    /**
     * Tells on every playback state change whether playback now runs.
     */
    fun playingStateChanged(): ChangeNotifier<Boolean> = playingChanged

    /**
     * The position views are refreshed as soon as playback runs, not at the next position change.
     */
    fun onPlaybackStarted() {
        playbackPositionChanged.notifyListeners(Unit)
    }

    /**
     * Pauses what plays, otherwise resumes; the result is ENABLED when playback now runs.
     */
    fun togglePlayPause(): ToggleState = if (isPlaying) {
        // Reports DISABLED right after asking to pause, without waiting for a state event.
        pausePlayback()
        ToggleState.DISABLED
    } else {
        // The Job is discarded here, so ENABLED reflects the request, not confirmed playback.
        startPlaybackJob()
        ToggleState.ENABLED
    }

    fun startCastSession(){
        castSessionService.stopDiscovery()
    }

    fun disconnectCast() {
        castSessionService.connect()
    }

    private fun seekTo(seekPosition: Int) {
        playbackService.seekTo(seekPosition)
    }


    /**
     * Scales the controller's value by percentage/100 and truncates the result. For example, 25
     * against 200 seeks to 50, and 0 always seeks to 0.
     */
    fun seekToPercentage(percentage: Int){
        val seekPosition = playbackService.playQueueIndex
        seekTo((percentage / 100f * seekPosition).toInt())
    }


    /**
     * Rewinding is a forward seek by the negated amount. The controller's return value is passed
     * back unchanged.
     */
    fun rewindBy(numSeconds: Int): Int {
        return playbackService.seekForward(-numSeconds)
    }

    fun fastForwardBy(numSeconds: Int): Int {
        return playbackService.seekForward(numSeconds)
    }

    /**
     * The controller hands programmeContext to this lambda. The lambda overrides the one copied by
     * createStatsContext, so the click is logged with the context the controller supplies.
     */
    fun bindSkipNext() {
        playbackService.playCurrentWithStats { programmeContext ->
            statsBroadcastService.onClick(
                Click.PLAY_SKIP_NEXT,
                createStatsContext(Page(PageType.PLAYER)).copy(programmeContext = programmeContext)
            )
        }
    }

    /**
     * Same pattern as bindSkipNext, logged as PLAY_SKIP_PREVIOUS.
     */
    fun bindSkipPrevious() {
        playbackService.playOrRestart { programmeContext ->
            statsBroadcastService.onClick(
                Click.PLAY_SKIP_PREVIOUS,
                createStatsContext(Page(PageType.PLAYER)).copy(programmeContext = programmeContext)
            )
        }
    }

    fun stopPlaybackService() {
        playbackService.skipForward()
    }

    fun prepareNextItem() {
        playbackService.rewindToStart()
    }

    fun changePlaybackSpeed(value: Float) {
        playQueueService.setPlaybackSpeed(value)
    }

    fun updateContainerTitle(title: String?) {
        playQueueService.updateContainerTitle(title)
    }
//endregion

//region Call backs

    fun loadImage(width: Int, height: Int, wrappedResult: ((LegacyResult<FetchedImage>) -> Unit)?) {
        // Stored before any request starts, so clearImageCallbacks can stop delivery. With no
        // metadata, nothing is requested and the stored callback is not invoked by this call.
        imageCallback = wrappedResult

         // The metadata is captured at request time. The result is delivered only if the current
         // id still equals the captured one; otherwise it is dropped and the callback stays
         // pending.
         metadataService.currentMetadata?.let { metadata ->
            imageService.loadForVpid(width, height,metadata.id.vpid, metadata.playableImageUrl) { result ->
                // Only deliver the image if the metadata hasn't changed in the meantime
                if(metadataService.currentMetadata?.id == metadata.id){
                    imageCallback?.invoke(result)
                    // Cleared after invoking, so one stored callback receives at most one result.
                    imageCallback = null
                }
            }
        }
    }

    /**
     * Works like loadImage, but sizes by width only. It requests nothing when the metadata has no
     * station image URL.
     */
    fun loadStationImage(width: Int, wrappedResult: ((LegacyResult<FetchedImage>) -> Unit)?) {
        stationImageCallback = wrappedResult

        metadataService.currentMetadata?.let { metadata ->
            metadata.stationImageUrl?.let {
                imageService.loadByWidth(width, it) { result ->
                    if(metadataService.currentMetadata?.id == metadata.id){
                        stationImageCallback?.invoke(result)
                        stationImageCallback = null
                    }
                }
            }
        }

    }

    /**
     * Loads already in flight still complete, but find no callback to invoke.
     */
    fun clearImageCallbacks() {
        imageCallback = null
        stationImageCallback = null
    }

    /**
     * The callback is not stored, so clearImageCallbacks cannot stop it, and no metadata id check
     * applies. With no current track the callback is never invoked.
     */
    fun loadTrackImage(width: Int, height: Int, wrappedResult: ((LegacyResult<FetchedImage>) -> Unit)?) {
        val track = trackNowPlayingObservable.currentTrack
        if (track != null) {
            val imageUrl = track.imageUrl
            if (imageUrl != null) {
                imageService.loadByExactSize(width, height, imageUrl) { wrappedResult?.invoke(it) }
            } else {
                // A track without an image URL fails at once with a bare Exception, not through
                // the image service.
                wrappedResult?.invoke(LegacyResult.LegacyFailure(Exception()))
            }
        }
    }
//endregion

//region Play Queue

    fun playContainer(
        containerId: ContainerId,
        containerTitle: String,
        statsContext: StatsContext,
        isPlayQueueInteraction: Boolean,
        playableIdToStart: PlayableId?
    ) {
        // Only the container part of the caller's stats context goes to queue setup; the full
        // context is used for playback.
        val containerContext = statsContext.containerContext

        // The trailing lambda plays whatever the queue now holds as its current item. If that item
        // is null, the queue is set up but nothing plays.
        playQueueInitialisationService.playContainer(
            containerId,
            containerTitle,
            playableIdToStart,
            containerContext
        ) {
            val metadata = playQueueService.currentItem
            if(metadata != null){
                // alwaysPlayLiveFromLiveEdge starts live items at the live edge, not at a stored
                // position.
                val playbackRequest  = playbackService.buildPlayRequest(metadata, alwaysPlayLiveFromLiveEdge = true)
                playbackService.playMetadata(playbackRequest, statsContext, metadata, playOnLoad = true, shouldShowStoredPositionDuringLoad = true, isPlayQueueInteraction = isPlayQueueInteraction)
            }
        }
    }



    fun playMetadata(
        metadata: PlayableMetadata,
        statsContext: StatsContext,
        isPlayQueueInteraction: Boolean,
        shouldRecreatePlayQueue: Boolean
    ) {

        // When false, the existing queue is left as it is and only the item is played.
        if (shouldRecreatePlayQueue) {
            playQueueInitialisationService.playItem(
                metadata,
                statsContext.containerContext
            )
        }

        val playbackRequest = playbackService.buildPlayRequest(
            metadata,
            alwaysPlayLiveFromLiveEdge = true
        )
        // The two positional true values fill playMetadata's fourth and fifth parameters.
        playbackService.playMetadata(
            playbackRequest,
            statsContext,
            metadata,
            true,
            true,
            isPlayQueueInteraction
        )
    }
//endregion

//region Cast
    fun clearCastState() {
        castSessionService.startDiscovery()
    }

    private fun sendCastEvent(castEvent: CastEvent) {
        // Cast events are always logged against the player page.
        statsBroadcastService.onCastEvent(castEvent, createStatsContext(Page(PageType.PLAYER)))
    }
//endregion

//region Stats

    fun logShare(shareDestination: String?) {
        // A null destination gives a null shareContext. The shared item is always typed EPISODE,
        // live or not.
        val playerPage = Page(PageType.PLAYER)
        val sharedToApp = shareDestination?.let { ShareContext(it) }
        val statsContext = createStatsContext(playerPage).copy(shareContext = sharedToApp)
        statsBroadcastService.onSharedItem(SharedItemType.EPISODE, statsContext)
    }

    /**
     * Nothing is logged when the controller's context has no programme context.
     */
    fun logFspCollapse() {
        val statsContext = createStatsContext(Page(PageType.PLAYER))
        statsContext.programmeContext?.let {
            // The programme context is adapted by its own method, which is passed that same
            // context.
            val programmeContext = statsContext.copy(
                programmeContext = it.adaptForPlayerExpandAndCollapseStats(it))
            statsBroadcastService.onClick(Click.FSP_COLLAPSE, programmeContext)
        }
    }

    fun logOpenContainerPage() {
        // The programme context is removed before logging. The click type depends on whether the
        // queue reports loading, which is the value isCurationQueue reads.
        val statsContext = createStatsContext(Page(PageType.PLAYER)).copy(programmeContext = null)
        val click = if (isCurationQueue) Click.OPEN_CURATION_PAGE else Click.OPEN_CONTAINER_PAGE
        statsBroadcastService.onClick(click, statsContext)
    }

    fun logClick(click: Click) =
            statsBroadcastService.onClick(click, createStatsContext(Page(PageType.PLAYER)))

    fun logDrag(drag: Drag) =
            statsBroadcastService.onDrag(drag, createStatsContext(Page(PageType.PLAYER)))

    /**
     * Registers the PLAYER experiment scope with the scope registry each time it is called.
     */
    fun trackExperimentScope() = experimentScopeService.addScope(ExperimentScope.PLAYER)

    /**
     * The player page counts as viewed when a player view controller is built for it.
     */
    fun onViewControllerCreated() =
            statsBroadcastService.onPageViewed(createStatsContext(Page(PageType.PLAYER)))

    /**
     * Reported as the player overlay being dismissed.
     */
    fun onViewStopped() = statsBroadcastService.onOverlayDismissed(PageType.PLAYER)
//endregion

//region Sleep timer
    fun logOpenCastDialog() {
        statsBroadcastService.onClick(
            Click.OPEN_CAST_DIALOG,
            createStatsContext(Page(PageType.PLAYER))
        )
    }

    fun logSleepTimerSet() {
        // Logged against the SLEEP_TIMER page, not the player page.
        statsBroadcastService.onClick(Click.SLEEP_TIMER_SET, createStatsContext(Page(PageType.SLEEP_TIMER)))
    }

    fun logSleepTimerPage() {
        // Reports the sleep timer overlay as dismissed, not as viewed.
        statsBroadcastService.onOverlayDismissed(PageType.SLEEP_TIMER)
    }

    fun setSleepTimer(selectedSleepTimerPosition: Int) {
        // Cancelling first means sleepTimerEndChanged always fires before any set notification.
        cancelSleepTimer()
        sleepTimerService.selectOption(selectedSleepTimerPosition)
        // The set notification fires only if selecting the option left a selected option.
        sleepTimerService.selectedOption?.let {
            sleepTimerSetChanged.notifyListeners(Unit)
        }

    }

    /**
     * Notifies sleepTimerEndChanged even when no timer was running.
     */
    fun cancelSleepTimer() {
        sleepTimerService.cancelTimer()
        sleepTimerService.selectedOption?.let {
            // Clears the flag on the option object itself, so lists built from the same options
            // see it unselected.
            it.selected = false
        }
        sleepTimerEndChanged.notifyListeners(Unit)
    }
//endregion


//region Cleanup
    fun registerListeners() {
        // Each stored listener is attached to one source. Callers should pair this with
        // unregisterListeners, which detaches the same instances.
        metadataService.getObservers().addListener(metadataUpdateListener)
        playbackService.playerReadyEvents.addListener(playbackStateListener)
        playbackPositionService.addListener(playbackPositionListener)
        playbackService.playerEvents.addListener(playbackErrorListener)
        playbackService.playbackEndEvents.addListener(playbackFinishListener)
        sleepTimerService.finishEvents.addListener(sleepTimerStartListener)
        sleepTimerService.tickEvents.addListener(sleepTimerEndListener)
        trackNowPlayingObservable.stateEvents.addListener(nowPlayingListener)
        castSessionService.sessionStates.addListener(castSessionListener)
        castSessionService.routesChanged.addListener(castDeviceListener)
        playQueueService.eventFlow.addListener(playQueueLoadListener)
        playQueueService.playbackFlow.addListener(playQueueListener)
        // The autoplay flag takes a single listener through a setter, so this replaces any earlier
        // listener instead of adding one.
        pacStateService.setChangeListener(autoPlayListener)

    }

    fun unregisterListeners() {
        metadataService.getObservers().removeListener(metadataUpdateListener)
        playbackService.playerReadyEvents.removeListener(playbackStateListener)
        playbackPositionService.removeListener(playbackPositionListener)
        playbackService.playerEvents.removeListener(playbackErrorListener)
        playbackService.playbackEndEvents.removeListener(playbackFinishListener)
        sleepTimerService.finishEvents.removeListener(sleepTimerStartListener)
        sleepTimerService.tickEvents.removeListener(sleepTimerEndListener)
        trackNowPlayingObservable.stateEvents.removeListener(nowPlayingListener)
        castSessionService.sessionStates.removeListener(castSessionListener)
        castSessionService.routesChanged.removeListener(castDeviceListener)
        playQueueService.playbackFlow.removeListener(playQueueListener)
        playQueueService.eventFlow.removeListener(playQueueLoadListener)
        // Passing null clears the autoplay listener set in registerListeners.
        pacStateService.setChangeListener(null)

    }
//endregion

//region other
    fun createShareData(): ShareContentItem? {
        // Returns null when nothing is loaded. Live items are shared by vpid; on-demand items use
        // the full id.
        val metadata = currentMetadata ?: return null
        return if (isLiveMetadata) {
            shareService.createLiveShare(metadata.id.vpid, metadata.primaryTitle)
        } else {
            shareService.createOnDemandShare(metadata.id, metadata.primaryTitle)
        }
    }

    /**
     * The journey state and the origin fall back on their defaults independently. The second
     * message argument is always null.
     */
    fun createContainerDetailsContext(containerId: ContainerId): ShowContainerPage {
        val journeyCurrentState = playbackService.getStatsContext()?.journeyCurrentState ?: defaultJourneyState
        val journeyOrigin = playbackService.getStatsContext()?.journeyOrigin ?: defaultJourneyOrigin
        return ShowContainerPage(containerId, null, journeyCurrentState, journeyOrigin)
    }

//endregion
}
