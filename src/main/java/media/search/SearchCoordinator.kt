/*
 * Runs one query against every candidate provider and reports at most one match to the completion
 * handler. An empty query goes straight to onEmptyQuery. Otherwise the query is normalized and a
 * trailing connector word plus app name is stripped. Each provider is then called inside a
 * launched coroutine with a shared callback. The callback keeps the first matching item in an
 * OngoingSearchResults and calls finish on a helper, which was given the provider count and
 * reportMatch as the action to run.
 */
package media.search

import app.util2.ContentException
import app.util2.TitleHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import media.search.core.MediaSearchCompleteHandler
import media.search.core.MultiSearchTaskHelper
import media.search.core.OngoingSearchResults
import media.search.core.SearchResultCallback
import media.search.model.SearchResultItem
import media.search.provider.SearchCandidateProvider
import result.Result2

/**
 * Orchestrates a multi-provider search, reporting a single match to the completion
 * handler once all providers have responded.
 */
class SearchCoordinator(
    private val mediaSearchCompleteHandler: MediaSearchCompleteHandler,
    private val appName: String,
    private val coroutineScope: CoroutineScope,
    private val searchCandidateProviders: List<SearchCandidateProvider>,
    private val multiSearchTaskHelperProvider: () -> MultiSearchTaskHelper = { MultiSearchTaskHelper() },
) : SearchHandler {
    override fun search(query: String) {
        if (query.isEmpty()) {
            reportEmptyQuery()
            return
        }
        val normalizedQuery = extractQuery(query)
        // Each call gets its own helper and result holder, so separate searches never share state.
        val helper = multiSearchTaskHelperProvider()
        val searchResults = OngoingSearchResults<SearchResultItem>()
        val callback = object : SearchResultCallback {
            override fun onResult(outcome: Result2<List<SearchResultItem>, ContentException>) {
                // A provider failure or a list with no match is dropped. It still counts toward
                // finish.
                when (val result = selectMatch(normalizedQuery, outcome)) {
                    is Result2.Success -> searchResults.update(result.payload, null)
                    is Result2.Failure -> Unit
                }
                // Called for every outcome, success or failure, so each provider's callback counts
                // once.
                helper.finish()
            }
        }
        // Set up before any provider is launched, so no callback's finish can run ahead of it.
        helper.runTasks(searchCandidateProviders.size, {
            reportMatch(searchResults)
        })
        coroutineScope.launch {
            for (provider in searchCandidateProviders) {
                provider.search(normalizedQuery, callback)
            }
        }
    }

    /**
     * @return the first item of a successful [outcome] that matches [normalizedQuery],
     * or an unavailable error if none matches; a failed [outcome] is passed through.
     */
    private fun selectMatch(
        normalizedQuery: String,
        outcome: Result2<List<SearchResultItem>, ContentException>
    ): Result2<SearchResultItem, ContentException> {
        return when (outcome) {
            is Result2.Success -> {
                // Only the first match is kept. An empty list gives an UnavailableException
                // failure.
                val item = outcome.payload.firstOrNull { searchResult: SearchResultItem ->
                    searchResult.matches(normalizedQuery)
                }
                if (item != null) Result2.Success(item) else Result2.Failure(ContentException.UnavailableException)
            }
            is Result2.Failure -> outcome
        }
    }

    private fun reportMatch(ongoingSearchResults: OngoingSearchResults<SearchResultItem>) {
        // A null match from getMatch means the handler is never told anything.
        ongoingSearchResults.getMatch()?.let { mediaSearchCompleteHandler.onSearchComplete(it.metadata) }
    }

    private fun extractQuery(query: String): String {
        val normalizedAppName: String =
            TitleHelper.normalizeTitle(appName)
        val normalized: String = TitleHelper.normalizeTitle(query)
        // The list is checked in order, and the first connector word that matches decides the
        // result.
        for (connectorWord in connectorWords) {
            // Example: "Netflix using Chromecast" -> "Netflix"
            val phrase = "$connectorWord $normalizedAppName"
            // The phrase must be the whole query or a space-led suffix, so it only matches whole
            // words at the end.
            if (normalized == phrase || normalized.endsWith(" $phrase")) {
                // replace removes every occurrence, not only the trailing one. For example, with
                // app name "tv", "on tv show on tv" becomes " show ", which trims to "show".
                val query = normalized.replace(phrase, "")
                return query.trim { it <= ' ' }
            }
        }
        return normalized
    }

    private fun reportEmptyQuery() {
        mediaSearchCompleteHandler.onEmptyQuery()
    }

    companion object {
        private val connectorWords = listOf("using", "with", "on")
    }
}
