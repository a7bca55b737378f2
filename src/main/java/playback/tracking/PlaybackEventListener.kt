/*
 * Defines playback callbacks with empty default bodies, so implementers override only the events
 * they handle.
 */
package playback.tracking

import app.broadcast.ContentItem
import app.playback12.PlayerState

interface PlaybackEventListener {
    fun onMetadataLoaded(currentMetadata: ContentItem.Playable) { }
    fun onPlaybackStateChanged(currentMetadata: ContentItem.Playable, playbackState: PlayerState) { }
}
