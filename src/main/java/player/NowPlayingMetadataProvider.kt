package player

import app.availability.MetadataHolder
import app.broadcast.MediaIdentifier2
import playback.core.CurrentItemSource

class NowPlayingMetadataProvider(
    private val metadataService: MetadataHolder
)
    : CurrentItemSource {
    // Listeners
    override fun addListener(listener: (MediaIdentifier2?) -> Unit) {
        // Each call adds another listener to the metadata service. A null new item is passed on as
        // a null id.
        metadataService.addListener {
            listener(it.newItem?.id)
        }
    }

    // Getters
    override fun getCurrentItem(): MediaIdentifier2? {
        return metadataService.metadata?.id
    }
}
