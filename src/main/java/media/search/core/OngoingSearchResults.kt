package media.search.core

import app.util2.ContentException
import media.search.model.SearchResultItem

/**
 * Collects the providers' answers to one search. The first match reported is kept; later ones
 * do not replace it.
 */
class OngoingSearchResults {
    private var match: SearchResultItem? = null
    private var error: ContentException? = null

    @Synchronized
    fun update(match: SearchResultItem?, error: ContentException?) {
        if (this.match == null && match != null) {
            this.match = match
        }
        if (error != null) {
            this.error = error
        }
    }

    @Synchronized
    fun getMatch(): SearchResultItem? = match

    @Synchronized
    fun getError(): ContentException? = error
}
