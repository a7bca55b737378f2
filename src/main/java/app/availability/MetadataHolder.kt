/*
 * Keeps the current playable item and, through setMetadata, sends registered listeners an event
 * with its old and new values.
 */
package app.availability

import app.broadcast.ContentItem
import app.playback.model.MetadataChangeEvent
import java.util.concurrent.CopyOnWriteArrayList

class MetadataHolder : MetadataProvider, MetadataObservable {
    override var metadata: ContentItem.Playable? = null
        private set

    /**
     * Copy-on-write, so a listener may add or remove listeners during notification without
     * breaking the loop.
     */
    private val listeners = CopyOnWriteArrayList<(MetadataChangeEvent) -> Unit>()

    override fun addListener(listener: (MetadataChangeEvent) -> Unit) {
        listeners.add(listener)
    }

    override fun removeListener(listener: (MetadataChangeEvent) -> Unit) {
        listeners.remove(listener)
    }

    // Notifies listeners only when the metadata actually changes
    fun setMetadata(value: ContentItem.Playable?) {
        val old = metadata
        // Stored before notifying, so listeners that read metadata already see the new value.
        metadata = value
        if (value != old) {
            listeners.forEach { it(MetadataChangeEvent(old, value)) }
        }
    }
}
