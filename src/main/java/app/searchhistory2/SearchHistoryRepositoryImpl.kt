/*
 * Implements SearchTermsDatasource on top of the search term DAO of SearchDatabase. It exposes
 * stored rows as a flow of SearchTerm lists, clears history, and saves terms while reporting
 * whether each one was new or already stored.
 */
package app.searchhistory2

import com.quarator.sounds.searchhistory.data.persistence.SearchDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import search.terms.SearchTerm
import search.terms.SearchTermsDatasource

class SearchHistoryRepositoryImpl(private val database: SearchDatabase) : SearchTermsDatasource {
    override suspend fun getSearchTerms(): Flow<List<SearchTerm>> {
        // Each emitted list of stored rows becomes a list of SearchTerm, keeping the term text and
        // the last-used time.
        return database.getSearchTermDao().observeSearchTerms().map { persistedTerms ->
            persistedTerms.map { persistedSearch ->
                SearchTerm(persistedSearch.term, persistedSearch.updatedOn)
            }
        }
    }

    override suspend fun clearHistory() {
        database.getSearchTermDao().clearAll()
    }


    override suspend fun insertSearchTerm(searchTerm: SearchTerm): SearchTermSaveResult {
        val searchTermEntity = SearchTermDataObject(searchTerm.term, searchTerm.updatedOn)
        // The lookup runs before the save, so the result shows whether a row for this term existed
        // before this write.
        val existingSearchTerm = database.getSearchTermDao().findByTerm(searchTermEntity.term).isNotEmpty()
        val resultOfOperation = if(existingSearchTerm) {
            SearchTermSaveResult.UPDATE
        } else {
            SearchTermSaveResult.INSERT
        }
        // The save happens in both cases and is followed by flush.
        database.getSearchTermDao().save(searchTermEntity)
        database.getSearchTermDao().flush()
        return resultOfOperation
    }
}
