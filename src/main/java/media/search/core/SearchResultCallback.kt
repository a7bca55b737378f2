package media.search.core

import app.util2.ContentException
import media.search.model.SearchResultItem
import result.Result2

/**
 * Each provider answers exactly once per search.
 */
interface SearchResultCallback {
    fun onResult(outcome: Result2<List<SearchResultItem>, ContentException>)
}
