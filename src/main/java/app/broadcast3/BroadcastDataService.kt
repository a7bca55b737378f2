package app.broadcast3

import app.broadcast.ContentItem
import app.playback3.BroadcastData

interface BroadcastDataService {

    fun addMetadataListener(listener: MetadataListener)

    /**
     * Exposes current and next broadcast metadata, and notifies listeners when it changes.
     */
    fun removeMetadataListener(listener: MetadataListener)

    fun addEventListener(listener: PlayerEventListener)

    val currentMetadata: ContentItem.Broadcast?

    val nextMetadata: ContentItem.Broadcast?

    /**
     * The broadcast on air at the live edge, or null when none is known.
     */
    val broadcastAtLiveEdgeTime: BroadcastData?
}
