/*
 * Exposes a MetadataHolder as a HandleProvider, returning its current playable metadata and
 * forwarding change listeners as argument-free callbacks.
 */
package app.playback7

import app.availability.MetadataHolder
import app.broadcast.ContentItem
import listeners.HandleProvider

class MetadataAdapter(private val metadataService: MetadataHolder) : HandleProvider {

    override fun getHandle(): ContentItem.Playable? = metadataService.metadata

    override fun addListener(listener: () -> Unit) = metadataService.addListener { listener() }
}
