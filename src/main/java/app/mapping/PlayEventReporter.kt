/*
 * Starts playback for a playable by converting it to the UI episode model, building a play request
 * from that model and giving request, model and a media context to the playback service.
 */
package app.mapping

import app.availability.PlaybackService
import app.playable.Playable
import com.quarator.sounds.playback.MediaContext

class PlayEventReporter(
    private val playbackService: PlaybackService,
    private val playableAdapter: PlayableMapper = PlayableMapper
) : app.playback9.PlayEventReporter {
    override suspend fun reportPlayEvent(playable: Playable, isPlayEventPartOfACuratedPlaylist: Boolean) {
        val playContent = playableAdapter.toUiEpisode(playable)
        // Every reported play starts live items from the live edge and keeps any saved position.
        val request = playbackService.createRequest(metadata = playContent, alwaysPlayLiveFromLiveEdge = true, ignoreSavedPosition = false)

        playbackService.play(request, playContent, true, playable.buildMediaContext(isPlayEventPartOfACuratedPlaylist))
    }

    private fun Playable.buildMediaContext(isPlayEventPartOfACuratedPlaylist: Boolean): MediaContext {
        // The parent container's pid is sent only for curated playlist plays; otherwise, or with
        // no parent container, containerId is null.
        val playableContainerId = if (isPlayEventPartOfACuratedPlaylist) parentContainerId?.pid else null

        // Station id and duration are optional; missing station metadata or duration leave those
        // fields null.
        return MediaContext(
            versionId = id.vpid,
            pidId = id.pid,
            containerId = playableContainerId,
            stationId = stationMetadata?.id,
            duration = duration?.value?.seconds
        )
    }
}
