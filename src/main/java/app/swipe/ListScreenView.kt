/*
 * Implements ListScreen on a toolbar-frame binding, driving a RecyclerView, a SwipeRefreshLayout
 * and an optional retry/loading overlay. The order of calls matters: applyTheme installs the
 * layout manager that showDisplayables needs. showRetryView creates the state controller that
 * setRetryCallback, the state methods and pull-to-refresh all go through. Until showRetryView
 * runs, retryView is null, so state changes only stop the refresh spinners and a pull-to-refresh
 * invokes nothing. Each state method ends by clearing the spinner on both the main and the retry
 * refresh layouts.
 */
package app.swipe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cells.CellTheme
import app.common2.spanCount
import app.container4.JourneyStatsReporter
import app.home.modules.DisplayableAdapter
import app.message.core.MessageHandler
import app.ui.binding.ToolbarFrameBinding
import app.ui.state.ViewStateController

internal class ListScreenView(
    binding: ToolbarFrameBinding
) : ListScreen {

    /**
     * Null until showRetryView runs; every use is null-safe, so calls made before then are
     * silently dropped.
     */
    private var retryView: ViewStateController? = null

    private val recyclerView: RecyclerView =
        binding.root.findViewById(R.id.custom_list_recycler)

    private val titleView: TextView? =
        binding.root.findViewById(R.id.toolbar_title)

    private val toolbar: Toolbar? =
        binding.toolbar

    /**
     * Set by showRetryView only when the inflated retry layout contains co_refresh_layout;
     * otherwise it stays null.
     */
    private var retryRefreshLayout: SwipeRefreshLayout? = null

    /**
     * A pull-to-refresh runs whatever retry callback the current retryView holds, so refresh and
     * retry share one action.
     */
    private val refreshLayout: SwipeRefreshLayout =
        binding.root.findViewById<SwipeRefreshLayout>(R.id.custom_list_refresh_layout).apply {
            setOnRefreshListener {
                retryCallback?.invoke()
            }
        }

    /**
     * Read afresh on every access rather than cached, so it always reflects the current retryView
     * and its callback.
     */
    val retryCallback: (() -> Unit)?
        get() = retryView?.retryCallback

    private val retryContainer: ViewGroup =
        binding.container

    /**
     * Puts the state controller into its loading state and stops both spinners, so a spinner
     * started by a pull does not keep running.
     */
    override fun hideLoading() {
        retryView?.showLoading()
        refreshLayout.isRefreshing = false
        retryRefreshLayout?.isRefreshing = false
    }

    /**
     * Must run before showDisplayables, which builds an adapter only when a layout manager is set.
     * The snap helper and padding step is skipped when the theme has no decorator factory.
     */
    override fun applyTheme(theme: CellTheme) {
        with(theme) {
            val contextForListTheme = recyclerView.context
            recyclerView.layoutManager = layoutManagerFactory.create(contextForListTheme)

            recyclerView.isNestedScrollingEnabled = false

            getDecoratorFactory()
                ?.createSnapHelper(contextForListTheme)
                ?.applyPadding(recyclerView)
        }
    }

    override fun clearAdapter() {
        recyclerView.adapter = null
    }

    /**
     * Writes only to the controller that is current at call time, so it must follow showRetryView
     * and be repeated after any later showRetryView.
     */
    override fun setRetryCallback(retryCallback: (() -> Unit)?) {
        retryView?.retryCallback = retryCallback
    }

    override fun showDisplayables(
        displayables: List<JourneyStatsReporter>,
        additionalItemsAvailable: () -> Boolean,
        messageHandler: MessageHandler,
        themeInstance: CellTheme,
        loadMoreItemsCallback: () -> Unit
    ) {
        // With no layout manager (applyTheme not yet called) nothing happens and any previous
        // adapter stays. Otherwise a new adapter replaces the old one on each call, taking its
        // span count from the layout manager so items use the same grid.
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null) {
            recyclerView.adapter =
                    DisplayableAdapter(
                            displayableList = displayables,
                            messageHandler = messageHandler,
                            theme = themeInstance,
                            canScrollHorizontally = false,
                            spanCount = layoutManager.spanCount,
                            canPaginate = additionalItemsAvailable,
                            loadMoreItemsCallback = loadMoreItemsCallback,
                            cellLayoutProviderOverride = null
                    )
        }
    }

    /**
     * Each call inflates retryContainerId into the container again and replaces retryView;
     * refreshLayout is passed as the controller's content view.
     */
    override fun showRetryView(retryContainerId: Int) {
        retryView = RetryLoadingView(retryContainer, refreshLayout, LayoutInflater.from(retryContainer.context), retryContainerId)
        retryRefreshLayout = retryContainer
                .findViewById<SwipeRefreshLayout>(R.id.co_refresh_layout)
                ?.apply {
                    setOnRefreshListener {
                        retryCallback?.invoke()
                    }
                }
    }

    /**
     * The title goes to the toolbar and to a separate title view, which is made visible; either is
     * skipped when the layout lacks it.
     */
    override fun setTitle(title: String) {
        toolbar?.title = title

        titleView?.apply {
            visibility = View.VISIBLE
            text = title
        }
    }

    /**
     * Only updates a DisplayableAdapter already installed by showDisplayables; after clearAdapter,
     * or before any showDisplayables, the list is ignored.
     */
    override fun updateDisplayables(displayableList: List<JourneyStatsReporter>) {
        (recyclerView.adapter as? DisplayableAdapter)
                ?.updateDisplayables(displayableList)
    }

    /**
     * Like showError and showContent, this always stops the main spinner, even when there is no
     * retryView.
     */
    override fun showEmptyState() {
        retryView?.showContent()
        refreshLayout.isRefreshing = false
        retryRefreshLayout?.isRefreshing = false
    }

    override fun showError() {
        retryView?.showRetry()
        refreshLayout.isRefreshing = false
        retryRefreshLayout?.isRefreshing = false
    }

    override fun showContent() {
        retryView?.showNoContent()
        refreshLayout.isRefreshing = false
        retryRefreshLayout?.isRefreshing = false
    }

    /**
     * The callback is not run when the binding has no toolbar.
     */
    override fun setUpToolbar(toolbarCallback: (Toolbar) -> Unit) {
        toolbar?.let(toolbarCallback)
    }
}
