/*
 * Read-only access to the current playable item, which may be null.
 */
package app.availability

import app.broadcast.ContentItem

interface MetadataProvider {
    val metadata: ContentItem.Playable?
}
