package app.automotive

import app.automotive.browser.AllStationsPlayableFinderAdapter
import app.automotive.browser.AllStationsPlayableFinderAdapterProvider
import kotlinx.coroutines.CoroutineScope
import media.search.SearchCoordinator
import media.search.SearchHandler
import media.search.provider.SearchCandidateProvider

/**
 * Holds the voice search that the media session runs for a spoken query: the stations are asked
 * first, then the content search.
 */
class SearchServiceProvider(
    val browseTree: SearchHandler,
) {
    object Factory {
        fun create(
            appName: String,
            coroutineScope: CoroutineScope,
            searchCompleteHandler: AllStationsPlayableFinderAdapterProvider,
            allStationsPlayableFinder: AllStationsPlayableFinderAdapter,
            searchCandidateProvider: SearchCandidateProvider,
        ): SearchServiceProvider = SearchServiceProvider(
            SearchCoordinator(
                searchCompleteHandler,
                appName,
                coroutineScope,
                listOf(allStationsPlayableFinder, searchCandidateProvider),
            )
        )
    }
}
