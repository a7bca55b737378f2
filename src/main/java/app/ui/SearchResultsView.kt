/*
 * Wraps a compose-panel binding for search: a vertical results list, a category container, a
 * Compose history area and a Compose header. The list, categories and history each have their own
 * show and hide calls. A TimedRetryViewState over the first section and the results list is
 * switched by showSearchHistory, hideSearchHistory and hideHistoryContent. Results appear by
 * swapping a new ModuleListAdapter into the list, and every adapter receives the same
 * RecyclerPoolManagerImpl held by this view. A callback fires when a scroll starts settling.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cells.RecyclerPoolManagerImpl
import app.common2.focusNextItem
import app.common2.isTabletLayout
import app.container4.RmsModuleViewModel
import app.home.modules.ModuleListAdapter
import app.message.core.MessageMarshal
import app.ui.binding.ComposePanelBinding
import app.ui.state.TimedRetryViewState

class SearchResultsView(private val binding: ComposePanelBinding) {
    private val resultsRecyclerView = binding.recyclerView
    private val categoryContainer: LinearLayout = binding.contentLayout
    private val historyContainer = binding.composeTop
    private val historyState = RecyclerPoolManagerImpl()
    private val searchHistoryController = TimedRetryViewState(binding.sectionOne.root, resultsRecyclerView)
    /**
     * Defaults to a no-op, so the scroll listener can call it before any listener is set.
     */
    var scrollSettlingListener: (() -> Unit) = {}
        private set

    fun setOnScrollSettlingListener(listener: () -> Unit) {
        scrollSettlingListener = listener
    }

    init {
        resultsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fires only on entering the SETTLING state, such as after a fling or a
                // programmatic smooth scroll. Drags that stop without settling do not trigger it.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    scrollSettlingListener()
                }
            }
        })
        // A default vertical LinearLayoutManager is set once at construction, so adapters
        // installed later render as a vertical list.
        resultsRecyclerView.layoutManager = LinearLayoutManager(binding.root.context)
    }

    fun hideCategories() {
        categoryContainer.visibility = View.GONE
    }

    fun hideResults() {
        resultsRecyclerView.visibility = View.GONE
    }

    fun hideHistory() {
        historyContainer.visibility = View.GONE
    }

    fun clearAdapter() {
        resultsRecyclerView.adapter = null
    }

    fun showResults(resultViewModels: List<RmsModuleViewModel>, messageMarshal: MessageMarshal) {
        // Each call builds a new adapter and reads the tablet-layout flag from resources at that
        // moment. The list's scroll position is not reset here, so scrollToTop is separate.
        resultsRecyclerView.adapter = ModuleListAdapter(resultViewModels, messageMarshal,
            { module -> resultsRecyclerView.focusNextItem(module) }, LayoutInflater.from(binding.root.context),
            binding.root.resources.isTabletLayout(), historyState)
    }

    fun scrollToTop() {
        resultsRecyclerView.scrollToPosition(0)
    }

    fun setActionCallback(value: (() -> Unit)?) {
        searchHistoryController.setActionCallback(value)
    }

    fun showCategories() {
        categoryContainer.visibility = View.VISIBLE
    }

    fun showSearchHistory() {
        searchHistoryController.showContent()
    }

    fun hideSearchHistory() {
        searchHistoryController.showRetry()
    }

    fun showResultsView() {
        resultsRecyclerView.visibility = View.VISIBLE
    }

    fun setHeaderContent(content: @Composable () -> Unit) {
        binding.composeBottom.setContent(content)
    }

    fun setHistoryContent(content: @Composable () -> Unit) {
        // Makes the container visible before installing content, which undoes an earlier
        // hideHistory.
        historyContainer.visibility = View.VISIBLE
        historyContainer.setContent(content)
    }

    fun hideHistoryContent() {
        searchHistoryController.showLoading()
    }
}
