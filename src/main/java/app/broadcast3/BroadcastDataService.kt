package app.broadcast3

import app.broadcast.ContentItem

interface BroadcastDataService {

    fun addMetadataListener(listener: MetadataListener)

    /**
     * Exposes current and next broadcast metadata, and notifies listeners when it changes.
     */
    fun removeMetadataListener(listener: MetadataListener)

    fun addEventListener(listener: PlayerEventListener)

    fun getCurrentMetadata(): ContentItem.Broadcast?

    fun getNextMetadata(): ContentItem.Broadcast?
}
