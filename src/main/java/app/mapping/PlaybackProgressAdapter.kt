/*
 * Reads playback positions from the position emitter service and reports them as progress
 * fractions. Each id is converted to the legacy form with PlayableMapper before it reaches the
 * service. observe registers a listener that signals changes for the watched playable, and release
 * removes the stored listener.
 */
package app.mapping

import app.playable.PlayableId2
import app.player.position.PlaybackProgressSource
import app.playback3.PlaybackType
import app.playback3.Position
import app.playback3.progressFraction
import app.playback4.PlaybackPositionEmitterService

class PlaybackProgressAdapter(
    private val playbackPositionEmitterService: PlaybackPositionEmitterService
) : PlaybackProgressSource {

    /**
     * Holds the listener from observe so that release can remove it; while it is null, release
     * does nothing.
     */
    private var progressListener: ((Position) -> Unit)? = null

    override fun observe(playableId: PlayableId2, onPlaybackProgressChanged: () -> Unit) {
        val playableIdLegacy = PlayableMapper.toPlayableId(playableId)

        // Matching uses the vpid alone, and the callback gets no position, so the caller reads
        // progress again through the getters.
        val listener = { position: Position ->
            if (playableIdLegacy.vpid == position.playableId.vpid) {
                onPlaybackProgressChanged()
            }
        }
        playbackPositionEmitterService.addListener(listener)
        progressListener = listener
    }

    override fun getProgressForPlayable(id: PlayableId2.Live): Float? {
        // Each getter returns null when the service has no position for that id and type, and
        // otherwise returns that position's progress fraction.
        return playbackPositionEmitterService.getPosition(PlayableMapper.toPlayableId(id), PlaybackType.LIVE_EDGE)?.progressFraction()
    }

    override fun release() {
        progressListener?.let { playbackPositionEmitterService.removeListener(it) }
    }

    override fun getDownloadProgress(id: PlayableId2.OnDemandId): Float? {
        return playbackPositionEmitterService.getPosition(PlayableMapper.toPlayableId(id), PlaybackType.ON_DEMAND)?.progressFraction()
    }

    override fun getLiveEdgeProgress(id: PlayableId2.Live): Float? {
        return playbackPositionEmitterService.getPosition(PlayableMapper.toPlayableId(id), PlaybackType.LIVE_PLAY_HEAD)?.progressFraction()
    }
}
