/*
 * Runs one content search and answers the callback once for either outcome.
 */
package media.search.provider

import app.rms.ModuleSearcher
import media.search.core.SearchResultCallback
import media.search.model.SearchResultItem
import result.Result2

/**
 * Offers the playables that the content search returns for the query.
 */
class RmsSearchCandidateProvider(
    private val moduleSearcher: ModuleSearcher,
) : SearchCandidateProvider {
    override suspend fun search(query: String, callback: SearchResultCallback) {
        // Only playables in display modules become candidates, with no alternative title; a
        // failure's cause maps by type, e.g. a SocketTimeoutException to TimeoutException.
        when (val result = moduleSearcher.search(query)) {
            is Result2.Success -> callback.onResult(
                Result2.Success(result.payload.playables().map { SearchResultItem(it) })
            )
            is Result2.Failure -> callback.onResult(Result2.Failure(result.cause.toContentException()))
        }
    }
}
