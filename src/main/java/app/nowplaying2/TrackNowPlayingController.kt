/*
 * Works out which track is playing within the current item and tells listeners through stateEvents
 * when that changes. A metadata change resets the track and picks a TrackSource for live or
 * on-demand content. Each playback position update first re-evaluates visibility from the player
 * state, then fetches tracks for that position, but only while visible. Visibility becomes Show on
 * PLAYING and returns to Hide on stop, pause or error, or when live playback is off the live edge.
 */
package app.nowplaying2

import app.common2.ChangeNotifierImpl
import app.playback.model.PlayerState
import app.playback5.MetadataChangeObserver
import app.playback5.PlaybackController
import app.position.PlaybackPositionRepository
import app.tracklist.TrackSource
import app.tracklist.TrackSourceFactory
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.config.remote.RemoteConfigService
import result.LegacyResult

class TrackNowPlayingController(
        private val trackNowPlayingRepositoryFactory: TrackSourceFactory,
        metadataService: MetadataChangeObserver,
        playbackPositionService: PlaybackPositionRepository,
        private val remoteConfigService: RemoteConfigService,
        private val playbackService: PlaybackController) : NowPlayingState {

    override var currentTrack: Track? = null
    private var trackSource: TrackSource? = null
    private var currentMetadata: PlayableMetadata? = null
    override val stateEvents = ChangeNotifierImpl<Unit>()
    private var visibility = Visibility.Hide

    init {
        metadataService.getObservers().addListener { metadataChangeEvent ->
            metadataChangeEvent.newItem?.let { applyMetadata(it) }
        }
        // The player state is applied before the position is handled, so a pause or a drift from
        // the live edge hides the track before any fetch for this update. This step is skipped
        // while there is no current metadata.
        playbackPositionService.addListener { playableWithPosition ->
            metadataService.currentMetadata?.let {
                applyPlayerState(playbackService.playbackStatus,
                        it.isLive, playbackService.isAtLiveEdge)
            }

            onPositionChanged(playableWithPosition.vpid, playableWithPosition.positionSeconds)
        }
    }

    enum class Visibility {
        Show, Hide
    }

    /**
     * Notifies only on a Show-to-Hide transition; when the track is already hidden it clears the
     * track without telling listeners.
     */
    private fun hide() {
        currentTrack = null

        if (visibility == Visibility.Show) {
            visibility = Visibility.Hide
            notifyChanged()
        }
    }

    /**
     * Clears the track and notifies right away, so listeners drop the old track before a fetch for
     * the new item returns a replacement.
     */
    private fun applyMetadata(metadata: PlayableMetadata) {
        currentMetadata = metadata
        currentTrack = null
        notifyChanged()

        trackSource = trackNowPlayingRepositoryFactory.createSource(metadata.isLive)
    }

    private fun applyPlayerState(newState: PlayerState?, isLive: Boolean, isWithinLiveEdgeThreshold: Boolean) {

        // PLAYING sets Show without notifying, so listeners hear of it only once loadTrack finds a
        // track. Any state outside the listed ones leaves visibility unchanged.
        if (isVisibleAt(isLive, isWithinLiveEdgeThreshold)) {
            when(newState) {
                PlayerState.PLAYING -> visibility = Visibility.Show
                PlayerState.STOPPED,
                PlayerState.PAUSED,
                PlayerState.ERROR-> hide()
                else -> {}
            }
        } else {
            hide()
        }
    }

    private fun notifyChanged() {
        stateEvents.notifyListeners(Unit)
    }

    /**
     * Non-live content is always eligible, while live content is eligible only within the
     * live-edge threshold. For example, isLive true with the threshold flag false gives false, and
     * the caller hides.
     */
    private fun isVisibleAt(isLive: Boolean, isWithinLiveEdgeThreshold: Boolean) : Boolean {
        return when {
            (isLive != true) -> true
            isWithinLiveEdgeThreshold -> true
            else -> false
        }
    }

    private fun onPositionChanged(vpid: Vpid, position: Int?) {
        if (visibility == Visibility.Show) {
            loadTrack(vpid, position)
        }
    }

    private fun loadTrack(vpid: Vpid, position: Int?) {
        trackSource?.fetchTracks(vpid, position, {  result ->
            when(result) {
                is LegacyResult.LegacySuccess -> {
                    // Only the first track of the result is used, and an empty payload gives null.
                    // Listeners are notified only when that track differs from the current one; a
                    // failure leaves the current track as it is.
                    if (currentTrack != result.payload.firstOrNull()) {
                        currentTrack = result.payload.firstOrNull()
                        notifyChanged()
                    }
                }
                is LegacyResult.LegacyFailure -> {
                    // no-op
                }
            }
        })
    }
}
