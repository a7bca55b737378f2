/*
 * Builds a SearchTermsRepository over SearchHistoryRepositoryImpl, backed by the SearchDatabase
 * obtained for the given context.
 */
package app.viewmodel

import android.content.Context

import app.searchhistory2.SearchHistoryRepositoryImpl
import com.quarator.sounds.searchhistory.data.persistence.SearchDatabase
import search.terms.SearchTermsRepository

fun createSearchHistoryRepository(applicationContext: Context) : SearchTermsRepository {
    val db = SearchDatabase.getDatabase(applicationContext)
    return SearchTermsRepository(SearchHistoryRepositoryImpl(db))
}
