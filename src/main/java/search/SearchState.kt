package search

sealed class SearchState {

  object Empty : SearchState()

  class Results(val searchTerms: List<SearchTermItem>) : SearchState()
}

// Position of the term in the shown list, -1 if it is not listed, null when there are no results.
fun SearchState.indexOfTerm(searchTerm: String): Int? {
  return when (this) {
    is SearchState.Results -> searchTerms.indexOfFirst { it.term == searchTerm }
    SearchState.Empty -> null
  }
}

/**
 * Null for Empty, so callers skip reporting instead of sending an empty list.
 */
fun SearchState.termsOf(): List<SearchTermItem>? {
  return when (this) {
    is SearchState.Results -> searchTerms
    SearchState.Empty -> null
  }
}
