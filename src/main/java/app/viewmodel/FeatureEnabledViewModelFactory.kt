/*
 * Builds a SearchViewModel from the gate for any requested class. modelClass is never checked, so
 * the cast to T is unchecked.
 */
package app.viewmodel

import app.searchhistory.SearchHistoryGate
import app.ui.SearchViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FeatureEnabledViewModelFactory(
    private val searchHistoryFeatureEnabledService: SearchHistoryGate
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SearchViewModel(searchHistoryFeatureEnabledService) as T
}
