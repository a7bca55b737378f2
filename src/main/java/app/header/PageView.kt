/*
 * Declares what a page screen must support for its callers: loading, error and empty states, retry
 * and refresh callbacks, theme and titles, sorting controls, scrolling to the top, and binding
 * module view models with a message handler.
 */
package app.header

import app.cells.CellTheme
import app.container4.JourneyStatsReporter
import app.container4.RmsModuleViewModel
import app.message.core.MessageHandler

interface PageView {
    fun showLoading()
    fun hideLoading()
    fun setRetryListener(listener: (() -> Unit)?)
    fun showEmptyState()
    fun setRefreshListener(value: (() -> Unit)?)
    fun setDisplayables(displayables: List<JourneyStatsReporter>)
    fun clearDisplayables()
    fun setTheme(theme: CellTheme)
    fun bindModules(modules: List<RmsModuleViewModel>, messageHandler: MessageHandler, themeInstance: CellTheme, isCollection: Boolean)
    fun showError()
    fun setPageTitle(pageTitle: String)
    fun setSortingOptionsVisible(hasSortingOptions: Boolean)
    fun scrollToTop()
    fun hideError()

    fun setHeaderTitle(title: String?)

    fun hideSorting()
}
