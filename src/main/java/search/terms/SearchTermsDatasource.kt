/*
 * Storage contract for search terms: a flow of term lists, clearing, and inserts reporting a save
 * result.
 */
package search.terms

import app.searchhistory2.SearchTermSaveResult
import kotlinx.coroutines.flow.Flow

public interface SearchTermsDatasource {

    suspend fun getSearchTerms(): Flow<List<SearchTerm>>

    suspend fun clearHistory()

    suspend fun insertSearchTerm(searchTerm: SearchTerm): SearchTermSaveResult
}
