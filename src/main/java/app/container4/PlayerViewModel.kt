/*
 * Adapts the playback, position, metadata, now-playing track, expanded-flag and play queue
 * services into one view model for the player screen. Calling subscribe registers five stored
 * listener lambdas on those services; each lambda forwards its event to one of the public
 * ChangeNotifierImpl fields, so views listen only to this class, and unsubscribe must later remove
 * the same lambdas. Query methods read or compute values from the services on each call, while
 * getDisplayTitle chooses one of three PacTitles builders from the metadata and play queue title.
 * Most send methods build a StatsContext and pass it to the stats dispatcher.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.common2.ChangeNotifierImpl
import app.common2.Logger2
import app.playback.model.PlaybackError
import app.playback.model.ToggleState
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.playback8.PlayableWithPosition
import app.playqueue7.StatsDispatcher
import app.legacy.playqueue.LegacyPlayQueueState
import app.nowplaying2.NowPlayingState
import app.nowplaying2.ObservableFlag
import app.position.PlaybackPositionRepository
import app.ui.pac.PacTitles
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.PlayableMetadataType
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.Drag
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.StatsContext
import kotlinx.coroutines.Job

class PlayerViewModel(
    private val playbackService: PlaybackController,
    private val playbackPositionService: PlaybackPositionRepository,
    private val metadataService: MetadataChangeObserver,
    private val statsBroadcastService: StatsDispatcher,
    private val pacStateService: ObservableFlag,
    private val trackNowPlayingObservable: NowPlayingState,
    private val playQueueService: LegacyPlayQueueState
): ViewModel() {

    companion object

    /**
     * Views attach to these notifiers; they fire only between subscribe and unsubscribe, and all
     * but playbackErrors carry Unit, so listeners must read current values back through the
     * getters.
     */
    val metadataChanges = ChangeNotifierImpl<Unit>()
    val playbackStateChanges = ChangeNotifierImpl<Unit>()
    val positionChanges = ChangeNotifierImpl<Unit>()
    val playbackErrors = ChangeNotifierImpl<PlaybackError>()
    val trackChanges = ChangeNotifierImpl<Unit>()

    /**
     * Each listener is held in a field so that unsubscribe passes the identical lambda instance
     * that subscribe added; a fresh lambda at removal would not match the registered one.
     */
    private val metadataListener = { _: MetadataChangeObserver.MetadataChangeEvent -> metadataChanges.notifyListeners(Unit) }
    private val playbackStateListener = { _: Unit -> playbackStateChanges.notifyListeners(Unit) }
    private val positionListener = { _: PlayableWithPosition -> positionChanges.notifyListeners(Unit) }
    private val errorListener = { playbackError: PlaybackError -> playbackErrors.notifyListeners(playbackError) }
    private val trackListener = { _: Unit -> trackChanges.notifyListeners(Unit) }

    val titleResId = R.string.sounds_pac_accessibility_live_playing_title

    /**
     * Copies the playback service's stats context with a player-page journey state, or builds a
     * context from that state alone when the service has none.
     */
    private fun createPlayerStatsContext(): StatsContext {
        val journeyCurrentState = JourneyCurrentState(Page(PageType.PLAYER))
        return playbackService.getStatsContext()?.copy(journeyCurrentState) ?:  StatsContext(journeyCurrentState)
    }

    /**
     * Maps a placeholder count to its template; any count above two throws, but every caller
     * builds its list with listOfNotNull from two values, so the count stays between zero and two.
     */
    private fun getTemplateResId(placeholderValues: List<String>): Int {
        return when (placeholderValues.size) {
            0 -> R.string.sounds_pac_accessibility_template_0_placeholders
            1 -> R.string.sounds_pac_accessibility_template_1_placeholder
            2 -> R.string.sounds_pac_accessibility_template_2_placeholders
            else -> throw IllegalArgumentException("No template with ${placeholderValues.size} placeholders is mapped")
        }
    }

    /**
     * Subtitle placeholders are the secondary and tertiary titles with nulls dropped; for example
     * secondary "A" and tertiary null give ["A"] and the one-placeholder template.
     */
    private fun createDefaultTitle(metadata: PlayableMetadata): PacTitles {
        val placeholders = listOfNotNull(metadata.secondaryTitle, metadata.tertiaryTitle)
        return PacTitles(
            titleTemplateResId = R.string.sounds_pac_accessibility_template_1_placeholder,
            title = metadata.primaryTitle,
            subtitleTemplateResId = getTemplateResId(placeholders),
            subtitlePlaceholderValues = placeholders
        )
    }

    /**
     * The second placeholder prefers the secondary title and only falls back to the tertiary one,
     * so the subtitle holds the primary title plus at most one other value.
     */
    private fun createPlayQueueTitle(playQueueTitle: String, metadata: PlayableMetadata): PacTitles {
        val placeholders = listOfNotNull(metadata.primaryTitle, metadata.secondaryTitle ?: metadata.tertiaryTitle)
        return PacTitles(
            titleTemplateResId = R.string.sounds_pac_accessibility_template_1_placeholder,
            title = playQueueTitle,
            subtitleTemplateResId = getTemplateResId(placeholders),
            subtitlePlaceholderValues = placeholders
        )
    }

    /**
     * Without a station title this returns the default title instead of a station one.
     */
    private fun createStationTitle(metadata: PlayableMetadata): PacTitles {
        val stationTitle = metadata.stationTitle ?: return createDefaultTitle(metadata)
        val placeholders = listOfNotNull(metadata.primaryTitle, metadata.secondaryTitle ?: metadata.tertiaryTitle)
        return PacTitles(
            titleTemplateResId = R.string.sounds_pac_accessibility_station_state_title,
            title = stationTitle,
            subtitleTemplateResId = getTemplateResId(placeholders),
            subtitlePlaceholderValues = placeholders
        )
    }

    /**
     * Adds one listener per event source; playbackService supplies two sources, ready events and
     * player events.
     */
    fun subscribe() {
        metadataService.getObservers().addListener(metadataListener)
        playbackService.playerReadyEvents.addListener(playbackStateListener)
        playbackPositionService.addListener(positionListener)
        playbackService.playerEvents.addListener(errorListener)
        trackNowPlayingObservable.stateEvents.addListener(trackListener)
    }

    /**
     * Non-live content returns 100 without reading the buffered position; for live content the
     * buffered position is taken as a percentage of getDuration, truncated toward zero by toInt.
     */
    fun getProgressPercent(): Int {
        if (!isLive()) {
            return 100
        }
        return ((playbackService.bufferedPosition / getDuration().toDouble()) * 100).toInt()
    }

    fun getMetadata(): PlayableMetadata? {
        return  metadataService.currentMetadata
    }

    /**
     * Dividing as Double avoids integer truncation before scaling: position 30 over duration 120
     * gives 0.25, then 25. A zero duration gives NaN or Infinity, which toInt turns into 0 or
     * Int.MAX_VALUE.
     */
    fun getPositionPercent(): Int {
        return ((getPosition() / getDuration().toDouble()) * 100).toInt()
    }

    fun getPosition(): Int {
        return playbackService.currentPosition
    }

    fun getDuration(): Int {
        return playbackService.playQueueIndex
    }

    fun getDisplayTitle(): PacTitles {
        val metadata = getMetadata()
        val playQueueTitle: String? = playQueueService.playQueueMetadata.title

        // Branch order sets precedence: missing metadata first, then live content, then a play
        // queue title, so a live item shows its station title even when the queue has a title.
        return when {
            // With no metadata an empty title and zero-placeholder subtitle are returned rather
            // than null, so callers always get a PacTitles.
            metadata == null -> PacTitles(titleTemplateResId = R.string.sounds_pac_accessibility_template_1_placeholder, title = "", subtitleTemplateResId = R.string.sounds_pac_accessibility_template_0_placeholders, subtitlePlaceholderValues = emptyList())
            metadata.isLive -> createStationTitle(metadata)
            playQueueTitle !=  null -> createPlayQueueTitle(playQueueTitle, metadata)
            else -> createDefaultTitle(metadata)
        }
    }

    fun isFeatureDisabled(): Boolean {
        return playbackService.playbackQuality != ToggleState.ENABLED
    }

    fun getCurrentTrack(): Track? {
        return trackNowPlayingObservable.currentTrack
    }

    fun isPlaying(): Boolean {
        return playbackService.hasPlayableMetadata
    }

    /**
     * A null current metadata makes the safe call yield null, which compares unequal to LIVE, so
     * this returns false.
     */
    fun isLive(): Boolean {
        return metadataService.currentMetadata?.playableType == PlayableMetadataType.LIVE
    }

    fun isEmpty(): Boolean {
        return playbackService.isLoading
    }

    fun isPlayerExpanded(): Boolean {
        return pacStateService.value
    }

    fun isAutoplayEnabled(): Boolean {
        return playbackService.isMuted
    }

    fun playQueueIndex(): Int = playQueueService.currentIndex

    fun hasNext(): Boolean {
        return playbackService.hasNext
    }

    fun sendPlayerPageView() {
        statsBroadcastService.onOverlayDismissed(PageType.PLAYER)
    }

    /**
     * Same fallback as createPlayerStatsContext, but with the caller's page in the journey state,
     * and the result is reported as a context change instead of a click.
     */
    fun sendPageView(page: Page) {
        val payload = playbackService.getStatsContext()?.copy(JourneyCurrentState(page))
            ?: StatsContext(JourneyCurrentState(page))

        statsBroadcastService.onStatsContextChanged(payload)
    }

    fun stopPlayback() {
        playbackService.pausePlayback()
    }

    fun startPlaybackJob(): Job {
        return playbackService.resumeCurrentMetadata()
    }

    fun sendClick(click: Click) {
        statsBroadcastService.onClick(click, createPlayerStatsContext())
    }

    /**
     * Nothing is sent when the playback service has no stats context or that context has no
     * programme context.
     */
    fun sendExpandCollapseClick(click: Click) {
        // The context keeps its other fields and gets the player page plus an adapted programme
        // context.
        val currentStatsContext = playbackService.getStatsContext() ?: return
        currentStatsContext.programmeContext?.let {
            val statsContext = currentStatsContext.copy(
                journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.PLAYER)),
                programmeContext = it.adaptForPlayerExpandAndCollapseStats(it)
            )
            statsBroadcastService.onClick(click, statsContext)
        }
    }

    /**
     * Follows the same rules as sendExpandCollapseClick but reports a drag event.
     */
    fun sendExpandCollapseDrag(drag: Drag) {
        val currentStatsContext = playbackService.getStatsContext() ?: return
        currentStatsContext.programmeContext?.let {
            val statsContext = currentStatsContext.copy(
                journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.PLAYER)),
                programmeContext = it.adaptForPlayerExpandAndCollapseStats(it)
            )
            statsBroadcastService.onDrag(drag, statsContext)
        }
    }

    /**
     * The flag is written before logging, so the log line records the value already stored.
     */
    fun setPlayerExpanded(value: Boolean) {
        pacStateService.value = value
        Logger2.log("8708", "isPlayerExpanded set to $value")
    }

    fun playNext() {
        playbackService.stopPlayback()
    }

    /**
     * Mirrors subscribe, removing the same five stored listeners from the same sources so the
     * services no longer hold references to this view model.
     */
    fun unsubscribe() {
        metadataService.getObservers().removeListener(metadataListener)
        playbackService.playerReadyEvents.removeListener(playbackStateListener)
        playbackPositionService.removeListener(positionListener)
        playbackService.playerEvents.removeListener(errorListener)
        trackNowPlayingObservable.stateEvents.removeListener(trackListener)
    }
}
