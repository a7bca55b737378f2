/*
 * Pairs the previous and the new playable item, and either one may be null.
 */
package app.playback.model

import app.broadcast.ContentItem

data class MetadataChangeEvent(
    val oldItem: ContentItem.Playable?,
    val newItem: ContentItem.Playable?,
)
