package media.search.core

import app.util2.ContentException

/**
 * Collects the providers' answers to one search. The first match reported is kept; later ones
 * do not replace it.
 */
class OngoingSearchResults<T : Any> {
    private var match: T? = null
    private var error: ContentException? = null

    @Synchronized
    fun update(match: T?, error: ContentException?) {
        if (this.match == null && match != null) {
            this.match = match
        }
        if (error != null) {
            this.error = error
        }
    }

    @Synchronized
    fun getMatch(): T? = match

    @Synchronized
    fun getError(): ContentException? = error
}
