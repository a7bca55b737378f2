/*
 * Connects a player screen to several playback services: it relays their events into its own
 * Signals and passes play, pause, stop, stats and expanded-state calls through to them. The
 * listener lambdas are stored as fields so that subscribeListeners and unsubscribeListeners add
 * and remove the same instances, and the two calls are meant to be used as a pair. Values such as
 * position percent and buffered percent are computed on demand from the playback service's current
 * numbers rather than cached. Stats calls reuse the playback service's stats context when one
 * exists and replace only its journey state with the relevant page.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import app.nowplaying2.ObservableFlag
import com.quarator.sounds.playback.PlayableWithPosition
import com.quarator.sounds.playback.LiveTrackNowPlayingRefresher
import com.quarator.sounds.playback.PlaybackError
import com.quarator.sounds.playback.PlaybackService
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.MetadataService.MetadataChangeEvent
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadataType
import com.quarator.sounds.playback.position.PlaybackPositionService
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Signal

class PacViewModel(
    private val playbackService: PlaybackService,
    private val playbackPositionService: PlaybackPositionService,
    private val metadataService: MetadataService,
    private val statsBroadcastService: StatsBroadcastService,
    private val pacStateService: ObservableFlag,
    private val liveTrackNowPlayingRefresher: LiveTrackNowPlayingRefresher
) : ViewModel() {
   
    /**
     * Most of these Signals carry only a "something changed" pulse (Unit), so observers call the
     * getters below for current values; playbackErrors is the exception and passes the error
     * itself on.
     */
    private val playerStateChanges: Signal<Unit> = Signal()
    private val playerProgressChanges: Signal<Unit> = Signal()
    private val metadataChanges: Signal<Unit> = Signal()
    private val playbackErrors: Signal<PlaybackError> = Signal()
    private val liveTrackNowPlayingChanges: Signal<Unit> = Signal()

    /**
     * Each listener is held in a field so removeListener receives the same lambda instance that
     * addListener got; a freshly built lambda would not match, and the old one would stay
     * registered.
     */
    private val metadataChangeListener: (MetadataChangeEvent) -> Unit = { metadataChanges.emit(Unit) }
    private val playerStateChangeListener: (Unit) -> Unit = { playerStateChanges.emit(Unit) }
    private val playerProgressChangeListener: (PlayableWithPosition) -> Unit =
        { playerProgressChanges.emit(Unit) }
    private val playbackErrorListener: (PlaybackError) -> Unit = { playerError -> playbackErrors.emit(playerError) }
    private val liveTrackNowPlayingListener: (Unit) -> Unit = {
        liveTrackNowPlayingChanges.emit(Unit)
    }

    /**
     * Despite its name, this reports the PLAYER page to the stats service through onPageDismissed.
     */
    fun sendPlayerPageView() {
        statsBroadcastService.onPageDismissed(PageType.PLAYER)
    }

    fun sendPageView(page: Page) {
        // Copies the playback stats context and replaces only its journey state; when there is no
        // context, a new one is built with just the journey state.
        val context = playbackService.getStatsContext()?.copy(
            journeyCurrentState = JourneyCurrentState(page = page)
        ) ?: com.quarator.sounds.stats.StatsContext(
            journeyCurrentState = JourneyCurrentState(page = page)
        )

        statsBroadcastService.pageViewed(context)
    }

    fun stopPlayback() {
        playbackService.stopPlaybackAndNotify()
    }

    fun getPlayerStateChangesFlow(): Signal<Unit> {
        return playerStateChanges
    }
    fun getPlayerProgressChangesSignal(): Signal<Unit> {
        return playerProgressChanges
    }
    fun getMetadataChangesSignal(): Signal<Unit> {
        return metadataChanges
    }

    fun getPlaybackErrorsSignal(): Signal<PlaybackError> {
        return playbackErrors
    }

    fun getLiveTrackNowPlayingChangesSignal(): Signal<Unit> {
        return liveTrackNowPlayingChanges
    }

    /**
     * Registers one listener on each of five sources; unsubscribeListeners must undo this,
     * otherwise the services keep lambdas that capture this ViewModel.
     */
    fun subscribeListeners() {
        metadataService.metadataChangeEvents.addListener(metadataChangeListener)
        playbackService.stateChangedEvents.addListener(playerStateChangeListener)
        playbackPositionService.addListener(playerProgressChangeListener)
        playbackService.errorEvents.addListener(playbackErrorListener)
        liveTrackNowPlayingRefresher.trackUpdates.addListener(liveTrackNowPlayingListener)
    }

    fun unsubscribeListeners() {
        metadataService.metadataChangeEvents.removeListener(metadataChangeListener)
        playbackService.stateChangedEvents.removeListener(playerStateChangeListener)
        playbackPositionService.removeListener(playerProgressChangeListener)
        playbackService.errorEvents.removeListener(playbackErrorListener)
        liveTrackNowPlayingRefresher.trackUpdates.removeListener(liveTrackNowPlayingListener)
    }

    fun getDuration(): Int {
        return playbackService.getDuration()
    }

    fun getPosition(): Int {
        return playbackService.getPosition()
    }

    fun getPositionPercent(): Int {
        // The result is truncated to an integer, e.g. position 45000 of duration 60000 gives 0.75
        // * 100 = 75. With duration 0, the double division gives NaN (position 0), which toInt
        // turns into 0, or Infinity (position above 0), which becomes Int.MAX_VALUE.
        return ((getPosition().toDouble() / getDuration()) * 100).toInt()
    }

    // Non-live content is always reported as fully buffered
    fun getBufferedPercent(): Int {
        // For live content the percent is seekable duration over duration, e.g. 30000 / 60000
        // gives 50.
        return if (!isLive()) 100 else (playbackService.getSeekableDuration().toDouble() / getDuration() * 100).toInt()
    }

    fun play() {
        playbackService.resume()
    }

    fun pause() {
        playbackService.pause()
    }

    fun isLive(): Boolean {
        // Null metadata compares unequal to LIVE, so no metadata counts as not live.
        return getMetadata()?.playableType == PlayableMetadataType.LIVE
    }

    fun getCurrentLiveTrack(): Track? {
        return liveTrackNowPlayingRefresher.currentTrack
    }

    fun isPlaying(): Boolean {
        return playbackService.isPlaying()
    }

    fun isPlayerExpanded(): Boolean {
        return pacStateService.value
    }

    fun isBuffering(): Boolean {
        return playbackService.isBuffering()
    }
    fun isLiveAndNotPlaying(): Boolean {
        // True only for live content whose player is not yet prepared.
        return isLive() && !playbackService.isPrepared()
    }

    fun isPlaybackReady(): Boolean {
        return playbackService.isMediaReady()
    }

    fun getMetadata(): PlayableMetadata? {
        return metadataService.currentMetadata()
    }

    fun setPlayerExpanded(expanded: Boolean) {
        // Writes to the shared ObservableFlag, so other holders of that flag see the change.
        pacStateService.value = expanded
        Logger.debug("8708", "isPlayerExpanded set to $expanded")
    }

    fun sendClickEvent(click: Click) {
        val journeyCurrentState = JourneyCurrentState(page = Page(type = PageType.PLAYER))

        // Builds the context the same way as sendPageView, but the page is always of PLAYER type.
        var statsContext = playbackService.getStatsContext()?.copy(journeyCurrentState = journeyCurrentState)

        if (statsContext == null) {
            statsContext = com.quarator.sounds.stats.StatsContext(journeyCurrentState = journeyCurrentState)
        }

        statsBroadcastService.clicked(click, statsContext)
    }
}
