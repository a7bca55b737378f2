/*
 * Converts metadata from the metadata holder into legacy PlayableMetadata, both on demand and as
 * change events. At construction it subscribes to the holder. Each change then has its old and new
 * items converted, and the resulting event is passed to everyone registered on the notifier.
 */
package app.playback5

import app.availability.MetadataHolder
import app.legacymetadata.adapters.PlayableMetadataMapper
import app.playback.model.MetadataChangeEvent as AppMetadataChangeEvent
import com.quarator.sounds.legacymetadata.PlayableMetadata
import app.debounce.ChangeNotifier
import app.common2.ChangeNotifierImpl

class MetadataChangeObserver(
  private val metadataService: MetadataHolder,
  private val legacyPlayableMetadataAdapter: PlayableMetadataMapper
) {
  private val observers: ChangeNotifier<MetadataChangeEvent> = ChangeNotifierImpl()

  init {
    // The listener is registered during construction, so changes are forwarded from then on
    // without any separate start call.
    metadataService.addListener(MetadataChangeListener())
  }

  val currentMetadata: PlayableMetadata?
    get() {
      // Returns null when the holder has no metadata; otherwise the item is converted each time
      // this is read.
      return metadataService.metadata?.let { legacyPlayableMetadataAdapter.toLegacyMetadata(it) }
    }

  fun getObservers(): ChangeNotifier<MetadataChangeEvent> {
    return observers
  }

  private inner class MetadataChangeListener : (AppMetadataChangeEvent) -> Unit {

    override fun invoke(metadataChangeEvent: AppMetadataChangeEvent) {
      val event =
        MetadataChangeEvent(
          metadataChangeEvent.oldItem?.let { legacyPlayableMetadataAdapter.toLegacyMetadata(it) },
          metadataChangeEvent.newItem?.let { legacyPlayableMetadataAdapter.toLegacyMetadata(it) }
        )
      getObservers().notifyListeners(event)
    }
  }

  /**
   * Only newItem is readable from outside, but oldItem still counts in equals, hashCode and
   * toString.
   */
  data class MetadataChangeEvent(private val oldItem: PlayableMetadata?, val newItem: PlayableMetadata?)
}
