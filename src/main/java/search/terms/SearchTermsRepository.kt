/*
 * Trims and checks user search text, stamps it with the clock's timestamp and stores it through
 * the datasource; clearing and reading pass straight through to the datasource.
 */
package search.terms

import app.common2.WallClock
import app.common2.Timestamped
import app.searchhistory2.SearchTermSaveResult

/**
 * Interacts with the SearchTermsDatasource to get, add and clear search terms from some form of storage.
 */
public class SearchTermsRepository(
    private val searchTermsDatasource: SearchTermsDatasource,
    private val instantProvider: Timestamped = WallClock()
) {

    /**
     * Length is checked after trimming, so " a " counts as one character and is rejected.
     */
    private fun isValidTerm(trimmedSearchTerm: String) = trimmedSearchTerm.length >= 2

    suspend fun submitSearchTerm(searchTerm: String): SearchTermSaveResult {
        val trimmedSearchTerm = searchTerm.trim()

        return if (isValidTerm(trimmedSearchTerm)) {
            val newTerm = SearchTerm(trimmedSearchTerm, instantProvider.timestamp)
            searchTermsDatasource.insertSearchTerm(newTerm)
        } else SearchTermSaveResult.TERM_TOO_SHORT
    }

    suspend fun clearHistory() = searchTermsDatasource.clearHistory()

    suspend fun getSearchTerms() = searchTermsDatasource.getSearchTerms()

    /**
     * Unlike submitSearchTerm, stores the text untrimmed and unchecked, and discards the save
     * result.
     */
    suspend fun addSearchTerm(searchTerm: String) {
        searchTermsDatasource.insertSearchTerm(SearchTerm(searchTerm, instantProvider.timestamp))
    }
}
