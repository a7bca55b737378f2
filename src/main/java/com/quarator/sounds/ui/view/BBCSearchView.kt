/*
 * Controls a search screen made of a search bar, a results list, a category container and a retry
 * view placed over the same list. Callers assign queryChangeListener and querySubmitListener to
 * receive what is typed. They fill the list with populateSearchResults and switch between
 * categories, results and retry states through the show and hide methods. Each result adapter is
 * built with a new inflater but the same shared pool object.
 */
package com.quarator.sounds.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.moduleorplayablelist.ModuleListAdapter
import com.quarator.sounds.ui.view.moduleorplayablelist.retry.RetryPageContentLoadView
import app.cells.RecyclerPoolManagerImpl
import com.quarator.sounds.ui.view.widget.CustomSearchView
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.util.DeviceUtils
import app.common2.focusNextItem

class BBCSearchView(private val view: View) {

    private val searchBar: CustomSearchView = view.findViewById(R.id.search_bar)
    private val resultsRecyclerView: RecyclerView = view.findViewById(R.id.search_results_recycler_view)
    private val categoryContainer: LinearLayout = view.findViewById(R.id.category_container)
    /**
     * The same instance goes to every ModuleListAdapter built by populateSearchResults, so
     * replacing the adapter keeps this one object.
     */
    private val moduleTheme = RecyclerPoolManagerImpl()
    private val retryView = RetryPageContentLoadView(view, resultsRecyclerView)
    private val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(view.context)

    var scrollListener: () -> Unit = {}
        private set

    var queryChangeListener: ((String?) -> Boolean)? = null
    var querySubmitListener: ((String?) -> Boolean)? = null

    init {
        searchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // When no listener is set, this returns false, which leaves the default SearchView
                // handling in place.
                return querySubmitListener?.invoke(query) ?: false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return queryChangeListener?.invoke(newText) ?: false
            }
        })

        resultsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // This fires only on the settling state, after a fling is released, and not
                    // while the user is dragging or when the list goes idle.
                    RecyclerView.SCROLL_STATE_SETTLING -> scrollListener()
                }
            }
        })
        // The layout manager is set once here, and clearAdapter leaves it attached.
        resultsRecyclerView.layoutManager = layoutManager
    }

    fun clearSearchFocus() {
        searchBar.clearFocus()
    }

    fun requestSearchFocus() {
        // The soft keyboard is requested only when the search bar actually takes focus.
        if (searchBar.requestFocus()) {
            ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
                ?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }

    fun hideCategories() {
        categoryContainer.visibility = View.GONE
    }

    fun hideResults() {
        resultsRecyclerView.visibility = View.GONE
    }

    fun clearSearch() = searchBar.showSearchIcon()

    fun resetSearch() = searchBar.showSpinner()

    fun clearAdapter() = resultsRecyclerView.setAdapter(null)

    fun populateSearchResults(resultViewModels: List<ModuleViewModel>, messageMarshal: MessageMarshal) {
        // The result of DeviceUtils.isTablet is passed as the adapter's tablet-or-landscape flag.
        val isTabletOrLandscape = DeviceUtils.isTablet(view.resources)
        val inflater = LayoutInflater.from(view.context)

        // Each call replaces the whole adapter. Its callback moves focus to the next item only for
        // a non-null module.
        resultsRecyclerView.adapter = ModuleListAdapter(resultViewModels,
            messageMarshal, { module ->
                module?.let { resultsRecyclerView.focusNextItem(it) }
            }, inflater, isTabletOrLandscape, moduleTheme)
    }

    fun scrollToTop() {
        // This animates through the items in between rather than jumping straight to position 0.
        resultsRecyclerView.smoothScrollToPosition(0)
    }

    fun setQuery(query: String) {
        // Passing false sets the text without submitting it, so querySubmitListener is not called
        // from here.
        searchBar.setQuery(query, false)
    }

    fun setRetryAction(retryAction: (() -> Unit)?) {
        retryView.setRetryAction(retryAction)
    }

    fun showCategories() {
        categoryContainer.visibility = View.VISIBLE
    }

    fun showRetryView() = retryView.onHidden()

    fun hideRetryView() = retryView.onShown()

    fun showResults() {
        resultsRecyclerView.visibility = View.VISIBLE
    }

    fun showRetryError() = retryView.onLoading()
}
