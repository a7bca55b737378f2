package app.mapping

import app.availability.PlaybackService
import app.playable.Playable
import app.playback9.PlayEventHandler
import com.quarator.sounds.playback.MediaContext

class PlayEventReporter(
    private val playbackService: PlaybackService,
    private val playableAdapter: PlayableMapper = PlayableMapper
) : PlayEventHandler {
    override suspend fun reportPlayEvent(playable: Playable, isPlayEventPartOfACuratedPlaylist: Boolean) {
        val playContent = playableAdapter.toUiEpisode(playable)
        // Every reported play asks for an end card and turns autoplay off.
        val request = playbackService.createRequest(scheduledContentUi = playContent, withEndCard = true, autoPlay = false)

        playbackService.play(request, playContent, true, playable.buildMediaContext(isPlayEventPartOfACuratedPlaylist))
    }

    private fun Playable.buildMediaContext(isPlayEventPartOfACuratedPlaylist: Boolean): MediaContext {
        // The parent container pid is sent only for curated-playlist plays. Other plays never
        // carry a playlist id, even when the playable has a parent.
        val playableContainerId = if (isPlayEventPartOfACuratedPlaylist) parentContainerId?.pid else null

        return MediaContext(
            vpid = id.vpid,
            pid = id.pid,
            curatedPlaylistPid = playableContainerId,
            stationId = stationMetadata?.id,
            duration = duration?.value?.seconds
        )
    }
}
