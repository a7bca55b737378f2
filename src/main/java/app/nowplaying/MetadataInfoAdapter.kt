/*
 * Adapts a metadata holder to MetadataInfo by forwarding metadata reads and listener add and
 * remove calls to it. The metadata is read on every access, not cached.
 */
package app.nowplaying

import app.availability.MetadataHolder
import app.playback.model.MetadataChangeEvent

class MetadataInfoAdapter(private val metadataService: MetadataHolder) : MetadataInfo {
  override val metadata get() = metadataService.metadata
  override fun addListener(listener: (MetadataChangeEvent) -> Unit) = metadataService.addListener(listener)
  override fun removeListener(listener: (MetadataChangeEvent) -> Unit) = metadataService.removeListener(listener)
}
