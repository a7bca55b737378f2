/*
 * Callback for each new broadcast metadata item; as a fun interface it accepts a lambda.
 */
package app.broadcast3

import app.broadcast.ContentItem

fun interface MetadataListener {
    fun onMetadataChanged(newBroadcastMetadata: ContentItem.Broadcast)
}
