/*
 * Builds a playback request for a playable item, taking flags for live-edge start and
 * saved-position handling.
 */
package app.availability

import app.broadcast.ContentItem
import app.playback.model.PlaybackRequest

interface PlaybackRequestFactory {
    fun createRequest(
        metadata: ContentItem.Playable,
        alwaysPlayLiveFromLiveEdge: Boolean,
        ignoreSavedPosition: Boolean
    ): PlaybackRequest
}
