/*
 * Hosts the module list inside a swipe-refresh layout, next to a retry view managed by a
 * retry-load helper. setModules installs a new ModuleListAdapter that shares one recycler pool
 * across adapters, and clearModules detaches the adapter. A pull-to-refresh runs whatever retry
 * action the helper holds. The content, empty and error states toggle that helper and stop the
 * refresh spinner. A scroll listener fires whenever scrolling starts settling, and the adapter's
 * accessibility skip callback moves focus to the following module.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quarator.sounds.R
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.moduleorplayablelist.retry.RetryPageContentLoadView
import app.cells.RecyclerPoolManagerImpl
import com.quarator.sounds.ui.view.widget.HorizontalContainerRecyclerView
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.util.DeviceUtils
import com.quarator.sounds.util.ViewAnimations.whenLaidOut

class ModuleListViewImpl(private val rootView: View): ModuleOrPlayableListView {
    private val swipeRefreshLayout: SwipeRefreshLayout =
            rootView.findViewById(R.id.module_container_swiperefresh)

    private val recyclerView: HorizontalContainerRecyclerView =
            rootView.findViewById(R.id.module_container_recycler_view)

    private val retryView: View = rootView.findViewById(R.id.retry_loading_module_list)

    private val layoutManager: LinearLayoutManager = LinearLayoutManager(rootView.context)

    private val recyclerPool = RecyclerPoolManagerImpl()

    private val retryPageLoadView: RetryPageContentLoadView

    /**
     * Starts as a no-op and is invoked each time scrolling enters the settling state.
     */
    private var scrollListener: () -> Unit = {}

    init {
        retryPageLoadView = RetryPageContentLoadView(retryView, swipeRefreshLayout)
        // If no retry action has been set, the refresh gesture invokes nothing.
        swipeRefreshLayout.setOnRefreshListener {
            getRetryAction()?.invoke()
        }
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // RecyclerView reaches the settling state after a fling is released or during a
                // smooth scroll such as scrollToTop.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    scrollListener.invoke()
                }
            }
        })
        recyclerView.layoutManager = layoutManager
    }

    fun getScrollListener(): () -> Unit = scrollListener

    /**
     * Passed to the adapter as the accessibility skip callback, so a user can jump past a module's
     * contents.
     */
    private fun focusModuleView(view: View) {
        val recycler = recyclerView
        val layoutManager = recycler.layoutManager
        val adapter = recycler.adapter

        layoutManager?.also { layoutManager ->
            adapter?.also { adapter ->
                val childPosition = recycler.getChildAdapterPosition(view)
                // The view is no longer bound to an adapter position, so there is nothing to
                // scroll to.
                if (childPosition == RecyclerView.NO_POSITION) return
                // Targets the next module, or stays put on the last one. With 5 items, position 2
                // gives 3, and position 4 stays at 4.
                val displayPosition = if (childPosition + 1 < adapter.itemCount) childPosition + 1 else childPosition
                layoutManager.scrollToPosition(displayPosition)
                // For the listen live module, focus its CTA view; otherwise focus the next module
                if (adapter is ModuleListAdapter && adapter.rows[childPosition].id == "listen_live") {
                    val ctaView = recycler.findViewHolderForAdapterPosition(childPosition)?.itemView?.findViewById<View>(R.id.stations_and_schedules_cta)
                    ctaView?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                } else {
                    // The holder at the target position may not exist yet right after
                    // scrollToPosition, and in that case the call chain focuses nothing.
                    recycler.findViewHolderForAdapterPosition(displayPosition)?.itemView?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                }
            }
        }
    }

    override fun showContent() {
        retryPageLoadView.onHidden()
        swipeRefreshLayout.isRefreshing = false
    }

    override fun clearModules() {
        // Removing the adapter clears every row. The shared recycler pool survives for the next
        // setModules call.
        recyclerView.adapter = null
    }

    override fun setRetryAction(retry: (() -> Unit)?) {
        retryPageLoadView.setRetryAction(retry)
    }

    override fun showRetry() {
        retryPageLoadView.enableRetry()
    }

    override fun setLoadErrorAction(retry: (() -> Unit)?) {
        retryPageLoadView.setLoadErrorAction(retry)
    }

    override fun scrollToTop() {
        recyclerView.smoothScrollToPosition(0)
    }

    override fun scrollToCentre(position: Int) {
        // Waits for layout so that the heights and item positions are real.
        whenLaidOut(recyclerView) {
            // Centre of the content area. A height of 1000 with padding of 40 and 60 gives 450.
            val recyclerViewCenter = (recyclerView.height - (recyclerView.paddingTop + recyclerView.paddingBottom)) / 2
            val layoutManager = recyclerView.layoutManager
            when (layoutManager) {
                is LinearLayoutManager -> {
                    val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    // If no item is fully visible, no reference height exists, so the method
                    // returns without scrolling.
                    if(firstVisiblePosition == RecyclerView.NO_POSITION) return@whenLaidOut
                    val firstItemView = layoutManager.findViewByPosition(firstVisiblePosition)
                    if (firstItemView != null) {
                        val firstItemHeight: Int = firstItemView.height
                        // The first visible item's height stands in for the target's height. With
                        // a height of 200, the offset is 450 - 100 = 350, which centres an item of
                        // that size.
                        val offset = recyclerViewCenter - firstItemHeight / 2
                        layoutManager.scrollToPositionWithOffset(position, offset)
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new inflater and adapter. The large-screen flag is read from resources at
     * this moment.
     */
    override fun setModules(moduleViewModels: List<ModuleViewModel>, messageHandler: MessageHandler) {
        val inflater = LayoutInflater.from(rootView.context)
        recyclerView.adapter = ModuleListAdapter(moduleViewModels, messageHandler, {
            view ->
            focusModuleView(view)
        }, inflater, DeviceUtils.isLargeScreen(rootView.resources), recyclerPool)
    }

    /**
     * Matches showContent: it hides the retry view and stops the spinner.
     */
    override fun showEmptyState() {
        retryPageLoadView.onHidden()
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showErrorState() {
        // Only the error state shows the retry view.
        retryPageLoadView.onShown()
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Read by the refresh listener on every pull, so it always picks up the latest action set
     * through setRetryAction.
     */
    fun getRetryAction(): (() -> Unit)? {
        return retryPageLoadView.getRetryAction()
    }
}
