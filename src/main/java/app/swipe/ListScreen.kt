/*
 * Declares what a list screen view must do: show loading, empty, error and content states, wire
 * retry, apply a cell theme, set the title and toolbar, and show or update a list of displayables.
 */
package app.swipe

import androidx.appcompat.widget.Toolbar
import app.cells.CellTheme
import app.container4.JourneyStatsReporter
import app.message.core.MessageHandler

interface ListScreen {

    fun hideLoading()

    fun clearAdapter()

    fun setRetryCallback(retryCallback: (() -> Unit)?)

    fun applyTheme(theme: CellTheme)

    /**
     * The shown implementation hands additionalItemsAvailable to the adapter as its pagination
     * check and runs loadMoreItemsCallback when the adapter asks for more items.
     */
    fun showDisplayables(
            displayables: List<JourneyStatsReporter>,
            additionalItemsAvailable: () -> Boolean,
            messageHandler: MessageHandler,
            themeInstance: CellTheme,
            loadMoreItemsCallback: () -> Unit
    )

    fun showRetryView(retryContainerId: Int)

    fun setTitle(title: String)

    fun updateDisplayables(displayableList: List<JourneyStatsReporter>)

    fun showEmptyState()

    fun showError()

    fun showContent()

    fun setUpToolbar(toolbarCallback: (Toolbar) -> Unit)
}
