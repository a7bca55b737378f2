/*
 * Drives the search page: it runs queries through the search service, turns each returned module
 * list into module view models, and reports page views, scrolls, clicks and no-results events to
 * the stats dispatcher. Query edits enter through updateQuery, which either reloads the
 * empty-query list or starts a search, optionally through the debouncer. Replies pass through
 * handleResults, which applies them only if they still match the current query. State changes
 * reach the view through the onStateChanged and onHistoryChanged callbacks. Results for the empty
 * query are cached and reused by later reloads, and a sign-out clears the page and reloads it.
 */
package app.container4

import androidx.lifecycle.ViewModel
import app.identity.AuthFacade
import app.identity.SignInState
import app.playqueue7.StatsDispatcher
import app.tallara.JourneyOriginBuilder
import app.searchhistory.SearchHistoryGate
import app.ui.util.Debouncer
import app.viewmodel.ModuleViewModelProvider
import com.quarator.sounds.rms.experiment.ExperimentScope
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.InlineFallbackModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.ResultEvent
import com.quarator.sounds.statscore.Scroll
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.Page
import com.quarator.sounds.statscore.model.ProgrammeContext
import com.quarator.sounds.statscore.model.SearchContext
import com.quarator.sounds.statscore.model.StatsContext
import experiment.ScopeRegistry
import result.LegacyResult
import search2.ModuleSearch
import java.util.UUID

/**
 * View model for the search page, which loads search results and builds the module view models shown for them.
 */
class SearchViewModel(private val statsBroadcastService: StatsDispatcher,
                      private val searchService: ModuleSearch,
                      private val idService: AuthFacade,
                      private val moduleViewModelFactory: ModuleViewModelProvider,
                      private val debouncer: Debouncer,
                      private val experimentScopeService: ScopeRegistry,
                      private val searchHistoryFeatureEnabledService: SearchHistoryGate
): ViewModel() {

    /**
     * LOADING is the starting value. EMPTY is set only by clearSearch, LOADED when current results
     * are applied, and FAILED when the search for the current query fails.
     */
    enum class LoadState {
        EMPTY,
        LOADING,
        LOADED,
        FAILED,
    }

    /**
     * Invoked after every load state change. Both callbacks are set to null by clearCallbacks,
     * after which changes are no longer signalled.
     */
    var onStateChanged: (() -> Unit)? = null
    var onHistoryChanged: (() -> Unit)? = null
    /**
     * Last result list returned for the empty query, stored whether or not it was displayed.
     * reload shows it instead of searching again.
     */
    private var cachedModules = null as ModuleList?

    private var hasFocus = false

    var loadState = LoadState.LOADING
        private set
    /**
     * Always stored trimmed. Replies are compared with this value to tell whether their results
     * are stale.
     */
    var query: String = ""
        private set

    /**
     * Random UUID sent as attemptedSearchKey. It is replaced only when the query is cleared to
     * empty, so non-empty queries typed one after another share one key.
     */
    var sessionId = UUID.randomUUID().toString()
        private set

    var moduleViewModels: List<RmsModuleViewModel> = emptyList()
        private set

    var historyEnabled: Boolean = false
        private set

    /**
     * On sign-out the query and modules are cleared, and the empty-query list is shown again, from
     * the cache if one exists.
     */
    private val signInStateListener: (SignInState) -> Unit = {
        if (it == SignInState.SIGNED_OUT) {
            clearSearch()
            reload()
        }
    }

    /**
     * cachedModules is still null at this point, so the first reload always starts a search for
     * the empty query, which matches the initial empty query.
     */
    init {
        idService.addSignInStateListener(signInStateListener)
        reload()
    }

    private fun clearSearch() {
        query = ""
        releaseModules()
        moduleViewModels = emptyList()
        setLoadState(LoadState.EMPTY)
    }

    private fun reload() {
        val currentCache = cachedModules
        if (currentCache == null) {
            search("")
        }
        else {
            handleResults(currentCache, "")
        }
    }

    /**
     * Calls refresh on every current module view model. buildModules calls this before replacing
     * the list, and onCleared calls it at teardown.
     */
    private fun releaseModules() {
        moduleViewModels.forEach {
            it.refresh()
        }
    }

    private fun updateHistoryVisibility(historyEnabled: Boolean) {
        // History is shown only when the caller asks for it and the feature gate allows it. The
        // listener is notified on every call, even when the value did not change.
        this.historyEnabled = historyEnabled && searchHistoryFeatureEnabledService.isEnabled()
        onHistoryChanged?.invoke()
    }

    /**
     * Call when the view goes away, to detach its callbacks.
     */
    fun clearCallbacks() {
        onStateChanged = null
        onHistoryChanged = null
        // reset each module view model
        moduleViewModels.forEach {
            it.resetState()
        }
    }

    /**
     * Record that the search page has been opened.
     */
    fun reportPageView(page: Page) {
        val stats = StatsContext(
                journeyCurrentState = JourneyCurrentState(
                        page = page))
        statsBroadcastService.onStatsContextChanged(stats)
    }

    /**
     * Retry search, typically after a load failed
     */
    fun retrySearch() {
        search(query)
    }

    /**
     * Record that the UI has scrolled on the search page.
     */
    fun reportModuleScroll(moduleId: String, moduleIndex: Int?, journeyOrigin: JourneyOrigin?) {
        val stats = StatsContext(
                journeyCurrentState = JourneyCurrentState(
                        page = Page(PageType.SEARCH),
                        moduleId = moduleId,
                        moduleIndex = moduleIndex),
                journeyOrigin = journeyOrigin)
        statsBroadcastService.onScroll(Scroll.MODULE, stats)
    }

    fun onFocusChanged(hasFocus: Boolean) {
        this.hasFocus = hasFocus
        // History shows only while the field is focused with an empty query. For example, focusing
        // with query "" shows it, and focusing with "jazz" hides it.
        updateHistoryVisibility(query.isEmpty() && hasFocus)
    }

    /**
     * Update the search query text.
     */
    fun updateQuery(query: String, shouldDelay: Boolean): Boolean {
        var didSearch = false
        // Leading and trailing spaces are ignored. If the stored query is "jazz", passing "  jazz
        // " changes nothing and returns false.
        val newQuery = query.trim()
        // Clearing the query starts a new stats session and shows the empty-query list. Whether
        // history appears depends on the current focus.
        if (newQuery.isEmpty() && newQuery != this.query) {
            debouncer.cancel()
            this.query = newQuery
            newSessionId()
            updateHistoryVisibility(hasFocus)
            dispatch({reload()}, shouldDelay)
        }
        else if(newQuery != this.query) {
            debouncer.cancel()
            this.query = newQuery
            // Only this branch returns true, so the caller learns whether a non-empty search was
            // started.
            didSearch = true
            updateHistoryVisibility(false)
            dispatch({search(newQuery)}, shouldDelay)
        }
        return didSearch
    }

    /**
     * Create a new session Id
     */
    private fun newSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * With delay set, the action is handed to the debouncer. Otherwise it runs at once on the
     * calling thread.
     */
    private fun dispatch(action: () -> Unit, delay: Boolean) {
        when (delay) {
            true -> debouncer.debounce(action)
            false -> action()
        }
    }

    /**
     * Record that an item has been clicked on the search page.
     */
    fun reportClick(click: Click, journeyOrigin: JourneyOrigin?, programmeContext: ProgrammeContext?, containerContext: ContainerContext?) {
        // The search context carries the query and session id as they are when the click happens.
        val stats = StatsContext(
                journeyCurrentState = JourneyCurrentState(

                        page = Page(PageType.SEARCH)),
                journeyOrigin = journeyOrigin,
                programmeContext = programmeContext,
                containerContext = containerContext,
                searchContext = createSearchContext())
        statsBroadcastService.onClick(click, stats)
    }

    /**
     * The query parameter is captured by the callback, so handleResults and the failure branch can
     * compare it with whatever this.query is when the reply arrives.
     */
    private fun search(query: String) {
        // results arrive through the callback
        experimentScopeService.addScope(ExperimentScope.SEARCH_RESULTS)
        // A reply for a query that is no longer current changes no state. The page therefore stays
        // LOADING until the reply for the current query arrives.
        setLoadState(LoadState.LOADING)
        searchService.search(query) {
            when (it) {
                is LegacyResult.LegacySuccess -> handleResults(it.payload, query)
                is LegacyResult.LegacyFailure -> if (query == this.query) setFailedState()
            }
        }
    }

    private fun setLoadState(newValue: LoadState) {
        loadState = newValue
        onStateChanged?.invoke()
    }

    /**
     * For example, search("") is sent and then the user types "rock". When the empty-query reply
     * arrives it is not shown, but because its query is empty it is still cached for the next
     * reload.
     */
    private fun handleResults(payload: ModuleList, query: String) {
        if (query == this.query) {
            //Discard results if the query has changed since the search started.
            buildModules(payload)
            // An empty result is detected by a module with the id search_empty, not by an empty
            // list.
            if (hasEmptyResults(payload)) {
                reportNoResults(payload)
            }
            setLoadState(LoadState.LOADED)
        }

        if (query.isEmpty()) {
            cachedModules = payload
        }
    }

    private fun buildModules(payload: ModuleList) {
        releaseModules()

        //Add supported module data to the list for display.
        val moduleViewModels = mutableListOf<RmsModuleViewModel>()
        // Null modules are dropped before indexing, so for [a, null, b] module b gets moduleIndex
        // 1. Each module gets its own journey origin, built from the module id.
        payload.data.filterNotNull().forEachIndexed { index, moduleData ->
            val vm = moduleViewModelFactory.session
            val origin = JourneyOriginBuilder(SEARCH_JOURNEY_ORIGIN_NAME, moduleData.id)
            vm.loadModule(moduleData,
                    JourneyCurrentState(
                            page = Page(PageType.SEARCH),
                            moduleId = moduleData.id,
                            moduleIndex = index),
                    journeyOriginBuilder = origin,
                    searchContext = createSearchContext())
            // Inline fallback modules show an empty list. Display modules with inline data show
            // their non-null items, and those without data call loadItems. Any other module is
            // loaded but shown nothing here.
            when (moduleData) {
                is InlineFallbackModuleDefinition -> vm.showDisplayables(emptyList())
                is DisplayModuleDefinition -> {
                    val data = moduleData.data
                    if (data != null) {
                        // searchResultCount is data.size including nulls. For [x, null, y] it is 3 while
                        // only 2 displayables are shown.
                        vm.updateSearchContext(this.createSearchContext()
                                .copy(query = this.query, attemptedSearchKey = sessionId, searchResultCount = data.size ))

                        vm.showDisplayables(data.filterNotNull())
                    } else {
                        vm.loadItems()
                    }
                }
                else -> {}
            }
            moduleViewModels.add(vm)
        }
        // The new list replaces the old one only after every module has been built.
        this.moduleViewModels = moduleViewModels
    }

    private fun createSearchContext(): SearchContext {
        // Reads query and sessionId at call time, so contexts made before a query change keep the
        // old values.
        return SearchContext(query,
                sessionId)
    }

    private fun hasEmptyResults(payload: ModuleList): Boolean {
        val emptyModuleId = findEmptyModuleId(payload)
        return emptyModuleId != null
    }

    private fun reportNoResults(payload: ModuleList) {
        val stats = StatsContext(
                journeyCurrentState = JourneyCurrentState(

                        page = Page(PageType.SEARCH),
                        moduleId = findEmptyModuleId(payload)),
                searchContext = SearchContext(
                        query = query,
                        attemptedSearchKey = sessionId))
        // Reported as a no-results event even though the load state ends as LOADED.
        statsBroadcastService.onResultEvent(ResultEvent.SEARCH_NO_RESULTS, stats)
    }

    private fun setFailedState() {
        setLoadState(LoadState.FAILED)
    }

    private fun findEmptyModuleId(payload: ModuleList): String? {
        // Null entries are skipped by the safe call, and the first match wins. A null result means
        // there is no empty-results module.
        return payload.data.firstOrNull { it?.id == SEARCH_EMPTY_MODULE_ID }?.id
    }

    /**
     * Removes the listener added in init, so the auth facade no longer calls back into this view
     * model.
     */
    override fun onCleared() {
        releaseModules()
        idService.removeSignInStateListener(signInStateListener)
    }

    companion object {
        private const val SEARCH_JOURNEY_ORIGIN_NAME = "search"
        private const val SEARCH_EMPTY_MODULE_ID = "search_empty"
    }
}
