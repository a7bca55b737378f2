package media.search.core

import app.broadcast.ContentItem

/**
 * Told how a voice search ended: with the playable that matched, or with an empty query.
 */
interface MediaSearchCompleteHandler {
    fun onSearchComplete(metadata: ContentItem.Playable)

    fun onEmptyQuery()
}
