/*
 * Runs a search screen. updateQuery trims the text and then either resets or calls search,
 * directly or through the debouncer. search sets the state to LOADING and asks ModuleSearch for
 * results. A successful result for the query that is still current becomes one ModuleViewModel per
 * non-null module definition, and the state moves to LOADED. A failure for the current query moves
 * the state to FAILED. Every state change goes through setLoadState, which invokes the single
 * registered callback so the view can redraw from loadState and modules. Signing out clears the
 * search, and module view models are released before they are replaced and when this view model is
 * cleared.
 */
package com.quarator.sounds.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.auth.SignedInState
import com.quarator.sounds.rms.modules.DisplayModuleDefinition
import com.quarator.sounds.rms.modules.InlineFallbackModuleDefinition
import com.quarator.sounds.rms.modules.ModuleList
import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.JourneyOriginBuilder
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.stats.Scroll
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.stats.StatsContext
import app.ui.util.Debouncer
import result.LegacyResult
import search2.ModuleSearch

class SearchViewModel(
    private val statsBroadcastService: StatsBroadcastService,
    private val searchService: ModuleSearch,
    private val idService: BBCIdService,
    private val moduleViewModelFactory: ModuleViewModelFactory,
    private val debouncer: Debouncer
    ):
    ViewModel() {

    enum class SearchLoadState {
        EMPTY, LOADING, LOADED, FAILED
    }

    /**
     * Holds one observer at a time: setting a new callback replaces the old one. It is invoked
     * synchronously after each load-state change.
     */
    private var stateCallback: (() -> Unit)? = null

    /**
     * Holds the trimmed text of the latest search, or null when no search is active. Result
     * callbacks compare against it to drop stale responses.
     */
    var currentQuery: String? = null
        private set
    var loadState = SearchLoadState.EMPTY
        private set
    var modules: List<ModuleViewModel> = emptyList()
        private set

    /**
     * Kept as a field so the same lambda instance can be removed again in onCleared.
     */
    private val signInStateListener: (SignedInState) -> Unit = {
        if(it == SignedInState.SIGNED_OUT){
            resetSearch()
        }
    }

    init {
        idService.addSignedInStateListener(signInStateListener)
    }

    /**
     * Releases the previous modules before building new ones. Nulls are filtered out before
     * indexing, so data [A, null, B] gives B a moduleIndex of 1.
     */
    private fun updateModules(moduleList: ModuleList) {
        releaseModules()
        modules = moduleList.data.filterNotNull().mapIndexed { index, moduleDefinition ->
            val moduleViewModel = moduleViewModelFactory.createModuleViewModel()

            moduleViewModel.bindWithOriginBuilder(
                moduleDefinition = moduleDefinition,
                journeyCurrentState = JourneyCurrentState(
                    page = Page(PageType.SEARCH),
                    moduleId = moduleDefinition.id,
                    moduleIndex = index
                ),
                journeyOriginBuilder = JourneyOriginBuilder(
                    "search",
                    moduleDefinition.id
                )
            )
           // Inline fallback modules get an empty list. Display modules get their non-null items,
           // or an empty list when data is null. Any other definition keeps only the binding done
           // above.
           when(moduleDefinition){
               is  InlineFallbackModuleDefinition -> {
                   moduleViewModel.setDisplayables(emptyList())
               }
               is DisplayModuleDefinition -> {
                   val data = moduleDefinition.data
                   data?.filterNotNull()
                       ?.run { moduleViewModel.setDisplayables(this) }
                       ?: moduleViewModel.setDisplayables(emptyList())
               }
               else -> Unit
           }

            moduleViewModel
        }
    }

    private fun setLoadState(state: SearchLoadState){
        loadState = state
        stateCallback?.invoke()
    }

    private fun onSearchResult(moduleList: ModuleList, query: String){
        // Results for a query that has since been replaced are ignored
        if(query == currentQuery) {
            updateModules(moduleList)
            setLoadState(SearchLoadState.LOADED)
        }
    }

    /**
     * Also reached from the sign-out listener. Setting currentQuery to null means no in-flight
     * result can match it, so late responses are ignored.
     */
    private fun resetSearch(){
        currentQuery = null
        releaseModules()
        modules = emptyList()
        setLoadState(SearchLoadState.EMPTY)
    }

    private fun releaseModules() {
        modules.forEach { it.releaseResources() }
    }

    // Runs the function through the debouncer when requested, otherwise immediately
    private fun runMaybeDebounced(function: () -> Unit, trackNavigate: Boolean) {
        // When trackNavigate is true the action is deferred to the debouncer. Otherwise it runs at
        // once on the caller's thread.
        if(trackNavigate) {
            debouncer.debounce(function)
        } else {
            function.invoke()
        }
    }

    fun trackPageView(page: Page) {
        statsBroadcastService.pageViewed(
            StatsContext(
                journeyCurrentState = JourneyCurrentState(
                    page = page
                )
            )
        )
    }

    /**
     * currentQuery is set before the request so the callback can tell whether this query is still
     * the latest. A failure for an older query is dropped, and a result that is neither success
     * nor failure changes nothing.
     */
    fun search(query: String){
        currentQuery = query
        setLoadState(SearchLoadState.LOADING)
        searchService.search(query = query) { result ->
            if (result is LegacyResult.LegacySuccess) {
                onSearchResult(result.payload, query)
            } else if (result is LegacyResult.LegacyFailure && query == currentQuery) {
                setFailedState()
            }
        }
    }

    private fun setFailedState() {
        setLoadState(SearchLoadState.FAILED)
    }

    fun trackModuleScroll(moduleId: String, index: Int?, origin: JourneyOrigin?) {
        statsBroadcastService.scrolled(
            Scroll.MODULE,
            StatsContext(
                journeyCurrentState = JourneyCurrentState(
                    page= Page(PageType.SEARCH),
                    moduleId = moduleId,
                    moduleIndex = index
                ),
                journeyOrigin = origin
            )
        )
    }

    /**
     * Cancels any pending debounced action first, so only the latest text takes effect. It returns
     * true only when a new search is scheduled or run. For example, "  rain " while currentQuery
     * is "rain" does nothing and returns false. Blank text resets the search and also returns
     * false.
     */
    fun updateQuery(query: String, trackNavigate: Boolean): Boolean {
        debouncer.cancel()
        val trimmed = query.trim()
        if(trimmed.isEmpty()){
            runMaybeDebounced({ resetSearch() }, trackNavigate)
        } else if(trimmed != currentQuery){
            runMaybeDebounced({ search(trimmed) }, trackNavigate)
            return true
        }
        return false
    }

    fun trackClick(click: Click, origin: JourneyOrigin?, programmeContext: ProgrammeContext?) {
        statsBroadcastService.clicked(
            click = click,
            statsContext = StatsContext(
                journeyCurrentState = JourneyCurrentState(
                    page = Page(PageType.SEARCH)
                ),
                journeyOrigin = origin,
                programmeContext = programmeContext
            )
        )
    }

    /**
     * Passing null has the same effect as clearStateCallback.
     */
    fun setStateCallback(callback: (() -> Unit)?) {
        this.stateCallback = callback
    }

    fun clearStateCallback(){
        this.stateCallback = null
    }

    /**
     * Releases module resources and unregisters the sign-in listener, so the identity service no
     * longer holds a reference to this view model.
     */
    override fun onCleared() {
        releaseModules()
        idService.removeSignedInStateListener(signInStateListener)
    }
}
