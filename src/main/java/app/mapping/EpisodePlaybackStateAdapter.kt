/*
 * Reports playback state for one episode by checking whether the current playback metadata belongs
 * to it and, if so, mapping the service's player state to a UI state. Only one observer is kept
 * registered at a time, and stop removes it.
 */
package app.mapping

import app.availability.MetadataHolder
import app.availability.PlaybackService
import app.mapping.PlaybackStateMapper.toPlaybackStateUi
import app.playable.PlayableId2
import app.playback.model.PlayerState
import app.playback9.PlaybackState
import app.playback9.PlaybackStateDataSource
import playback.control.PlaybackEventListener

class EpisodePlaybackStateAdapter(
    private val playbackService: PlaybackService,
    private val metadataService: MetadataHolder
) : PlaybackStateDataSource {
    /**
     * The observer currently registered with the playback service; null before the first observe
     * and after stop.
     */
    private var episodeStateSubscription: PlaybackEventListener? = null

    override fun stop() {
        episodeStateSubscription?.let {
            playbackService.removeObserver(it)
        }
        episodeStateSubscription = null
    }

    override fun getPlaybackState(id: PlayableId2): PlaybackState {
        val isPlaying = isEpisodePlaying(id)

        // Another episode, or no metadata at all, reads as PAUSED even while something else plays.
        return if (isPlaying) {
            playbackService.playerState.toPlaybackStateUi()
        } else {
            PlaybackState.PAUSED
        }
    }

    override fun observePlaybackState(
        id: PlayableId2,
        onEpisodeDetailPlaybackStateChanged: (PlaybackState) -> Unit
    ) {
        val subscription = PlaybackStateMapper.createListener(id) { episodePlayableid: PlayableId2, newState: PlayerState ->
            val isPlaying = isEpisodePlaying(episodePlayableid)

            // Changes that arrive while a different episode is current are dropped.
            if (!isPlaying) {
                return@createListener
            }

            val playbackState = newState.toPlaybackStateUi()

            onEpisodeDetailPlaybackStateChanged(playbackState)
        }

        // Removing the previous subscription first keeps a repeated observe call from leaving two
        // listeners attached.
        stop()
        playbackService.addObserver(subscription)
        episodeStateSubscription = subscription
    }

    // Compares the id of the current playback metadata with the given episode id
    private fun isEpisodePlaying(episodePlayableid: PlayableId2): Boolean {
        val playbackMetadata = metadataService.metadata

        // Missing metadata or id gives null, which never equals the non-null episode id, so the
        // result is false.
        val playbableId = playbackMetadata?.id?.toDataPlayableId()

        return playbableId == episodePlayableid
    }
}
