/*
 * Storage contract for search term rows: look them up by term, save them, observe them as a flow,
 * clear them and flush.
 */
package app.searchhistory2

import kotlinx.coroutines.flow.Flow

interface SearchHistoryStore {

    fun findByTerm(term: String): List<SearchTermDataObject>

    fun save(searchTerm: SearchTermDataObject)

    fun observeSearchTerms(): Flow<List<SearchTermDataObject>>

    fun clearAll()

    fun flush()
}
