/*
 * Exposes the metadata holder's current item as a programme id source, passing listeners only the
 * id of each new item.
 */
package player

import app.availability.MetadataHolder
import app.broadcast.ProgrammeId
import playback.core.CurrentItemSource

class NowPlayingMetadataProvider(
    private val metadataService: MetadataHolder
)
    : CurrentItemSource {
    // Listeners
    override fun addListener(listener: (ProgrammeId?) -> Unit) {
        metadataService.addListener {
            // A change to no item reaches the listener as null.
            listener(it.newItem?.id)
        }
    }

    // Getters
    override fun getCurrentItem(): ProgrammeId? {
        return metadataService.metadata?.id
    }
}
