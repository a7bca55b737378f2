/*
 * Connects a search results view and a search bar view model to a search view model and a search
 * history view model. Construction draws the current load state, installs the search bar as the
 * header, wires the listeners, then pushes the stored query into the bar and applies the history
 * flag. Typing sends the query with a delay, while submitting sends it at once and saves it as a
 * history term. The search view model reports state and history changes through callbacks that
 * redraw the view, and releaseResources detaches every listener that bindListeners set.
 */
package app.containerpage

import app.container4.SearchViewModel
import app.message.core.MessageMarshal
import app.searchbar.SearchBarView
import app.ui.SearchViewModel as SearchBarViewModel
import app.ui.SearchResultsView
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.ContainerContext
import com.quarator.sounds.statscore.model.JourneyOrigin
import com.quarator.sounds.statscore.model.ProgrammeContext
import search.SearchViewModel as HistoryViewModel
import search.SearchHistoryScreen

/**
 * The [SearchViewController] handles coordination and interaction between the search views
 * and their view models.
 */
internal class SearchViewController(
    private val viewModel: SearchViewModel,
    private val historyViewModel: HistoryViewModel,
    private val messageMarshal: MessageMarshal,
    private val searchView: SearchResultsView,
    private var searchBarViewModel: SearchBarViewModel,
) {

    init {
        // The view is drawn from the view model's existing load state before any callback is
        // registered, so the first frame does not wait for a state change.
        updateViewState(viewModel.loadState)

        searchView.setHeaderContent {
            SearchBarView(searchBarViewModel)
        }

        bindListeners()

        // The bar is filled with the query the view model already holds, so a rebuilt screen shows
        // the same text.
        searchBarViewModel.updateQueryText(viewModel.query)
        updateSearchHistoryView(viewModel.historyEnabled)
    }

    private fun bindListeners() {
        searchBarViewModel.setOnQueryChanged {
            viewModel.updateQuery(it, shouldDelay = true)
        }
        searchBarViewModel.setOnSubmit {
            // The update runs before the term is saved because submitSearchHistory reads
            // viewModel.query. The update result is returned as the lambda's value only after the
            // save.
            val queryUpdateResult = viewModel.updateQuery(it, shouldDelay = false)
            submitSearchHistory()
            queryUpdateResult
        }
        searchView.setActionCallback {
            viewModel.retrySearch()
        }
        searchBarViewModel.setOnFocusChanged { viewModel.onFocusChanged(hasFocus = it) }
        // Each state change redraws the whole view from loadState rather than applying a
        // difference.
        viewModel.onStateChanged = { updateViewState(viewModel.loadState) }
        viewModel.onHistoryChanged = { updateSearchHistoryView(viewModel.historyEnabled) }
        // Choosing a history entry only fills the bar and moves the cursor to the end; any search
        // then follows from the bar's own query listener.
        historyViewModel.setQueryListener {
            searchBarViewModel.updateQueryText(it)
            searchBarViewModel.moveCursorToEnd()
        }
    }

    private fun showEmptyState() {
        searchView.hideResults()
        searchView.showCategories()
        searchView.showSearchHistory()
    }

    private fun showLoadedState() {
        searchView.showResults(viewModel.moduleViewModels, messageMarshal)
        searchView.showResultsView()
        searchView.hideCategories()
        searchView.showSearchHistory()
    }

    private fun showFailedState() {
        searchView.hideResults()
        searchView.hideCategories()
        searchView.hideSearchHistory()
    }

    private fun submitSearchHistory() {
        historyViewModel.saveSearchTerm(viewModel.query)
    }

    private fun showLoadingState() {
        searchView.hideResults()
        searchView.hideCategories()
        // Loading hides only the history content, while the failed state hides the whole history
        // section.
        searchView.hideHistoryContent()
    }

    private fun updateSearchHistoryView(shouldShowSearchHistory: Boolean) {
        if (shouldShowSearchHistory) {
            // The history screen is set again each time history is enabled, then asked to report
            // its current results.
            searchView.setHistoryContent {
                SearchHistoryScreen(historyViewModel)
            }
            historyViewModel.reportCurrentResults()
        } else {
            searchView.hideHistory()
        }
    }

    private fun updateViewState(state: SearchViewModel.LoadState) {
        when (state) {
            SearchViewModel.LoadState.LOADING -> showLoadingState()
            SearchViewModel.LoadState.FAILED -> showFailedState()
            SearchViewModel.LoadState.LOADED -> showLoadedState()
            SearchViewModel.LoadState.EMPTY -> showEmptyState()
        }
    }

    fun focusSearchBar() {
        searchBarViewModel.updateFocus(true)
    }

    /**
     * Reloading saves the current query as a history term again, using the same path as a submit.
     */
    fun reloadSearchHistory() {
        submitSearchHistory()
    }

    fun onModuleClick(
        moduleId: String,
        moduleIndex: Int?,
        journeyOrigin: JourneyOrigin?,
    ) {
        viewModel.reportModuleScroll(moduleId, moduleIndex, journeyOrigin)
    }

    fun releaseResources() {
        // Clears the view model callbacks, the history query listener, the search bar listeners
        // and the view's adapter that the constructor set up.
        viewModel.clearCallbacks()
        historyViewModel.clearQueryListener()
        searchBarViewModel.clearListeners()
        searchView.clearAdapter()
    }

    fun hideSearchView() {
        searchView.scrollToTop()
    }

    fun recordClick(
        click: Click,
        journeyOrigin: JourneyOrigin? = null,
        programmeContext: ProgrammeContext? = null,
        containerContext: ContainerContext? = null,
    ) {
        viewModel.reportClick(
            click,
            journeyOrigin,
            programmeContext,
            containerContext,
        )
    }
}
