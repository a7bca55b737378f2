/*
 * Starts playback of a request with its content metadata as a suspending call, or pauses it.
 */
package app.availability

import app.broadcast.ContentItem
import app.playback.model.PlaybackRequest
import com.quarator.sounds.playback.MediaContext

interface PlaybackController {
    suspend fun play(playRequest: PlaybackRequest, metadata: ContentItem.Playable, shouldShowStoredPositionDuringLoad: Boolean, mediaContext: MediaContext?)
    fun pause()
}
