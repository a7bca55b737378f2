/*
 * Connects a search view to its view model. The constructor first renders the model's current load
 * state, then wires the view's query, submit and retry listeners into the model, and finally
 * restores any saved query into the view. After that, each state callback from the model re-reads
 * loadState. renderLoadState maps that state to one of four fixed sets of show and hide calls on
 * the view. The lifecycle and tracking methods forward directly to the view or the model.
 */
package com.quarator.sounds.ui.viewcontroller

import com.quarator.sounds.stats.Click
import com.quarator.sounds.stats.JourneyOrigin
import com.quarator.sounds.stats.ProgrammeContext
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.BBCSearchView
import com.quarator.sounds.ui.viewmodel.SearchViewModel

class SearchViewController(
    private val viewModel: SearchViewModel,
    private val messageMarshal: MessageMarshal,
    private val searchView: BBCSearchView
) {
    init {
        // Rendering comes before the callbacks are attached, so the view reflects the model's
        // existing state straight away.
        renderLoadState(viewModel.loadState)
        addCallbacks()
        // Runs only when the model already holds a query; a null currentQuery leaves the view's
        // query untouched.
        viewModel.currentQuery?.let { searchView.setQuery(it) }
    }

    private fun addCallbacks() {
        // Both listeners return false for a null query without calling the model. Otherwise they
        // return updateQuery's result, passing true while typing and false on submit.
        searchView.queryChangeListener = { query ->
            query != null && viewModel.updateQuery(query, true)
        }
        searchView.querySubmitListener = { query ->
            query != null && viewModel.updateQuery(query, false)
        }
        // Retry searches again with the model's current query and does nothing when there is none.
        searchView.setRetryAction {
            viewModel.currentQuery?.run {
                viewModel.search(this)
            }
        }
        // The callback reads loadState afresh each time, so the view renders the model's latest
        // state rather than a captured one.
        viewModel.setStateCallback {
            this.renderLoadState(viewModel.loadState)
        }
    }

    private fun showEmptyState() {
        searchView.hideResults()
        searchView.showCategories()
        searchView.showRetryView()
        searchView.clearSearch()
    }

    private fun showLoadedState() {
        // The results are built from the model's modules, and messageMarshal is handed to the view
        // along with them.
        searchView.populateSearchResults(viewModel.modules, messageMarshal)
        searchView.showResults()
        searchView.hideCategories()
        searchView.showRetryView()
        searchView.clearSearch()
    }

    private fun showFailedState() {
        searchView.hideResults()
        searchView.hideCategories()
        searchView.hideRetryView()
        searchView.clearSearch()
    }

    private fun showLoadingState() {
        searchView.hideResults()
        searchView.hideCategories()
        searchView.showRetryError()
        searchView.resetSearch()
    }

    /**
     * Each of the four states maps to exactly one show method, and every one of them sets the
     * results, categories, retry and search parts of the view.
     */
    private fun renderLoadState(state: SearchViewModel.SearchLoadState) {
        when(state) {
            SearchViewModel.SearchLoadState.LOADING -> showLoadingState()
            SearchViewModel.SearchLoadState.FAILED -> showFailedState()
            SearchViewModel.SearchLoadState.LOADED -> showLoadedState()
            SearchViewModel.SearchLoadState.EMPTY -> showEmptyState()
        }
    }

    fun onPause() {
        searchView.clearSearchFocus()
    }

    fun onStop() {
        searchView.requestSearchFocus()
    }

    fun onResume() {
        viewModel.clearStateCallback()
        searchView.clearAdapter()
    }

    /**
     * Forwards to the model's scroll tracking; scrollIndex and journeyOrigin may be null.
     */
    fun onModuleClicked(moduleId: String, scrollIndex: Int?, journeyOrigin: JourneyOrigin?) {
        viewModel.trackModuleScroll(moduleId, scrollIndex, journeyOrigin)
    }

    fun showSearchBar() {
        searchView.scrollToTop()
    }

    fun sendClickStats(click: Click, journeyOrigin: JourneyOrigin?, programmeContext: ProgrammeContext?) {
        viewModel.trackClick(click, journeyOrigin, programmeContext)
    }
}
