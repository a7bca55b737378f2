/*
 * Creates a search.SearchViewModel when the requested class is SearchViewModel or a subtype of it.
 * It wires in a new search-history repository and stats built on the dispatcher. Any other
 * requested class throws IllegalArgumentException.
 */
package app.viewmodel

import android.content.Context

import app.playqueue7.StatsDispatcher
import app.stats.search.SearchHistoryStats
import search.SearchViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SearchHistoryViewModelFactory(
    private val applicationContext: Context,
    private val statsBroadcastService: StatsDispatcher
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            SearchViewModel::class.java.isAssignableFrom(modelClass) -> {
                SearchViewModel(
                    createSearchHistoryRepository(applicationContext),
                    SearchHistoryStats(statsBroadcastService)
                ) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
}
