/*
 * Builds stats contexts for the search history page and sends them through the dispatcher. Each
 * report starts from one base context for the search-history page type and copies in
 * search-history details and, for some events, the impression flag. The base is never altered,
 * because every step goes through copy, so reports do not leak into one another.
 */
package app.stats.search

import app.playqueue7.StatsDispatcher
import search.SearchTermItem
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.SearchHistoryContext
import com.quarator.sounds.statscore.model.SearchPageElement
import com.quarator.sounds.statscore.model.StatsContext

class SearchHistoryStats(private val statsBroadcastService: StatsDispatcher) {
    private val statsContext = StatsContext(JourneyCurrentState(Page(PageType.SEARCH_HISTORY)))

    /**
     * Applied to added and tapped events, but not to selected ones.
     */
    private fun withHistoryFlag(context: StatsContext): StatsContext {
        return context.copy(isImpression = true)
    }

    /**
     * searchType is null for selections, and position is null for additions.
     */
    private fun withSearchHistory(context: StatsContext, searchTerm: String, searchType: String?, searchTermPosition: Int?): StatsContext {
        val historyContext = SearchHistoryContext(
            searchTerm = searchTerm,
            searchType = searchType,
            position = searchTermPosition
        )

        return context.copy(searchHistoryContext = historyContext)
    }

    fun clearSearchHistory() {
        statsBroadcastService.onClick(Click.CLEAR_ALL_SEARCH_HISTORY, statsContext)
    }

    /**
     * Sends one event per term, giving its zero-based index and the list size; three terms give
     * positions 0, 1 and 2, each with size 3, and an empty list sends nothing.
     */
    fun reportSearchHistoryShown(searchTerms: List<SearchTermItem>) {
        searchTerms.forEachIndexed { index, item ->
            val pageElement = SearchPageElement.HISTORY_LIST_ITEM
            val context = statsContext.copy(
                searchContext = SearchContext(null, pageElementViewed = pageElement),
                searchHistoryContext = SearchHistoryContext(
                    searchTerm = item.term,
                    position = index,
                    size = searchTerms.size
                )
            )
            statsBroadcastService.onAppForegrounded(context)
        }
    }

    fun reportSearchHistoryAdded(searchTerm: String, searchType: String) {
        var context = statsContext
        context = withSearchHistory(context, searchTerm, searchType, null)
        context = withHistoryFlag(context)
        statsBroadcastService.onClick(Click.ADD_SEARCH_HISTORY, context)
    }

    fun reportSearchHistorySelected(searchTerm: String, searchTermPosition: Int) {
        var context = statsContext
        context = withSearchHistory(context, searchTerm, null, searchTermPosition)
        statsBroadcastService.onClick(Click.SELECT_SEARCH_HISTORY, context)
    }

    /**
     * Sends the same click and context as reportSearchHistorySelected, except that the context is
     * also marked as an impression.
     */
    fun reportSearchHistoryTapped(searchTerm: String, searchTermPosition: Int) {
        var context = statsContext
        context = withSearchHistory(context, searchTerm, null, searchTermPosition)
        context = withHistoryFlag(context)
        statsBroadcastService.onClick(Click.SELECT_SEARCH_HISTORY, context)
    }
}
