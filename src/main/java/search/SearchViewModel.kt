/*
 * Exposes search history as a StateFlow of SearchState and forwards user actions to the repository
 * and the stats reporter. At construction it starts collecting the repository's term flow, and
 * each emitted list replaces the state, with empty lists becoming Empty. Repository calls run in
 * viewModelScope on the IO dispatcher by default, so they are cancelled when the view model is
 * cleared.
 */
package search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.searchhistory2.SearchTermSaveResult
import app.stats.search.SearchHistoryStats
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import search.terms.SearchTerm
import search.terms.SearchTermsRepository

class SearchViewModel(
        private val repository: SearchTermsRepository,
        private val eventReporter: SearchHistoryStats,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {

  private val mutableState = MutableStateFlow<SearchState>(SearchState.Empty)
  val state: StateFlow<SearchState> = mutableState

  /**
   * Holds the terms already reported by onTermShown. Nothing here removes entries, so each term is
   * reported at most once for the life of the view model.
   */
  private val submittedTerms = LinkedHashSet<String>()

  private var queryListener: ((String) -> Unit)? = null

  init {
    launch { repository.getSearchTerms().collect(HistoryCollector()) }
  }

  private fun launch(block: suspend CoroutineScope.() -> Unit) {
    viewModelScope.launch(ioDispatcher, block = block)
  }

  fun saveSearchTerm(searchTerm: String) {
    launch {
      // UPDATE is reported as a duplicate and INSERT as new. Any other result reports nothing.
      when (repository.submitSearchTerm(searchTerm)) {
        SearchTermSaveResult.UPDATE -> eventReporter.reportSearchHistoryAdded(searchTerm, "duplicate")
        SearchTermSaveResult.INSERT -> eventReporter.reportSearchHistoryAdded(searchTerm, "new")
        else -> { /*no-op*/
        }
      }
    }
  }

  fun clearHistory() {
    eventReporter.clearSearchHistory()
    launch { repository.clearHistory() }
  }

  fun reportCurrentResults() {
    state.value.termsOf()?.also { eventReporter.reportSearchHistoryShown(it) }
  }

  fun onTermSelected(searchTerm: String) {
    queryListener?.invoke(searchTerm)

    // The index is read from the current state before the launched addSearchTerm can change the
    // history, so it is the term's position as shown. It is -1 if the term is absent, and nothing
    // is reported when the state is Empty.
    state.value.indexOfTerm(searchTerm)?.also {
      eventReporter.reportSearchHistorySelected(searchTerm, it)
    }

    launch { repository.addSearchTerm(searchTerm) }
  }

  // Reports each term only the first time it is shown.
  fun onTermShown(searchTerm: String) {
    if (submittedTerms.add(searchTerm)) {
      state.value.indexOfTerm(searchTerm)?.also {
        eventReporter.reportSearchHistoryTapped(searchTerm, it)
      }
    }
  }

  fun setQueryListener(listener: ((String) -> Unit)?) {
    queryListener = listener
  }

  fun clearQueryListener() {
    queryListener = null
  }

  private inner class HistoryCollector : FlowCollector<List<SearchTerm>> {

    override suspend fun emit(value: List<SearchTerm>) {
      updateHistory(value)
    }

    private fun updateHistory(list: List<SearchTerm>) {
      if (list.isEmpty()) {
        mutableState.value = SearchState.Empty
      } else {
        mutableState.value = SearchState.Results(list.map { SearchTermItem(it.term) })
      }
    }
  }
}
