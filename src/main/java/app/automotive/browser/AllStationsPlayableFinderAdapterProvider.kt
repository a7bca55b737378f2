package app.automotive.browser

import app.availability.PlaybackService
import app.broadcast.ContentItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import media.search.core.MediaSearchCompleteHandler

/**
 * Plays what a voice search found: a station from its live edge, anything else from its saved
 * position. An empty query resumes what was playing.
 */
class AllStationsPlayableFinderAdapterProvider(
    private val playbackService: PlaybackService,
    private val coroutineScope: CoroutineScope,
) : MediaSearchCompleteHandler {
    override fun onSearchComplete(metadata: ContentItem.Playable) {
        val playbackRequest = playbackService.createRequest(
            metadata,
            alwaysPlayLiveFromLiveEdge = true,
            ignoreSavedPosition = false,
        )
        coroutineScope.launch {
            playbackService.play(playbackRequest, metadata, false, null)
        }
    }

    override fun onEmptyQuery() {
        playbackService.play()
    }
}
