/*
 * Lets callers subscribe and unsubscribe functions that receive metadata change events.
 */
package app.availability

import app.playback.model.MetadataChangeEvent

interface MetadataObservable {
    fun addListener(listener: (MetadataChangeEvent) -> Unit)
    fun removeListener(listener: (MetadataChangeEvent) -> Unit)
}
