/*
 * Drives a container page made of a toolbar, a retry/loading area and one RecyclerView whose
 * single ConcatAdapter is built up piece by piece. Callers append module lists, an optional paged
 * list of displayables and a no-items cell to that adapter, and scrollToTop swaps in a fresh one,
 * dropping everything appended so far. Loading, empty and retry states go through the subclass's
 * retryView, while the sort title and visibility are set on the toolbar's sort menu item. The
 * regular and compact layouts differ mainly in where the image header lives: a side scroll view in
 * one, a list cell in the other.
 */
package com.quarator.sounds.ui.view.listen

import app.containerpage.ContainerPageTitlePresenter
import app.header.TitleView
import app.header.ImageHeaderView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import app.message.core.MessageHandler
import app.common2.focusNextItem
import app.common2.isTabletLayout
import app.container4.JourneyStatsReporter
import app.container4.RmsModuleViewModel
import app.header.PageView
import app.home.modules.DisplayableAdapter
import app.home.modules.ModuleListAdapter
import app.ui.LinearLayoutManagerFactory
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import com.quarator.sounds.ui.view.moduleorplayablelist.retry.RetryPageContentLoadView
import app.cells.RecyclerPoolManagerImpl
import app.cells.CellTheme
import com.quarator.sounds.ui.view.widget.HorizontalContainerRecyclerView
import app.sharing.SingleItemAdapter
import com.quarator.sounds.ui.viewcontroller.ContainerPageImageHeaderViewController
import com.quarator.sounds.util.LayoutManagerUtils
import android.widget.ScrollView
import app.header.ProgrammeHeaderView
import app.ui.binding.ItemProfileHeaderBinding

/**
 * Base for both container page layouts; each subclass must supply retryView, and the two provider
 * functions turn a bound header view into its controller or presenter.
 */
sealed class ContainerPageCommonView(
        view: View,
        protected val imageHeaderControllerProvider: (ImageHeaderView) -> ContainerPageImageHeaderViewController,
        protected val titleHeaderControllerProvider: (TitleView) -> ContainerPageTitlePresenter
) : PageView {

    /**
     * Retry/loading container, shown by showLoading and hideSorting, hidden by clearDisplayables,
     * and handed to each subclass's retryView.
     */
    val retryLoadingView: View = view.findViewById(R.id.retry_loading_module_list)
    val recyclerView: RecyclerView = view.findViewById<HorizontalContainerRecyclerView>(R.id.compound_recycler)
    private val toolbar: Toolbar = view.findViewById(R.id.non_collapsing_toolbar)
    /**
     * One instance is passed to every ModuleListAdapter that bindModules builds, so repeated binds
     * share it.
     */
    private val spacingHelper = RecyclerPoolManagerImpl()
    private val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(view.context)
    /**
     * Only scrollToTop replaces it, and subclasses append their header adapters to whichever
     * instance is current, so list order follows the order of addAdapter calls.
     */
    protected var compoundAdapter: ConcatAdapter
        private set

    protected abstract val retryView: RetryPageContentLoadView

    init {
        recyclerView.layoutManager = layoutManager
        LayoutManagerUtils.getSpanCount(layoutManager)
        compoundAdapter = ConcatAdapter()
        recyclerView.adapter = compoundAdapter
    }

    /**
     * Assigned only by bindModules; nothing else in this class reads it.
     */
    private lateinit var containerListAdapter: ModuleListAdapter
    /**
     * Null until bindModules builds a paged list, and setDisplayables does nothing while it is
     * null; no code here sets it back to null.
     */
    private var moduleAdapter: DisplayableAdapter? = null

    override fun showLoading() {
        retryLoadingView.visibility = View.VISIBLE
        retryView.onLoading()
    }

    override fun showEmptyState() {
        retryView.enableRetry()
    }

    override fun clearDisplayables() {
        retryView.onHidden()
        retryLoadingView.visibility = View.GONE
    }

    override fun hideSorting() {
        retryLoadingView.visibility = View.VISIBLE
        retryView.onShown()
    }

    /**
     * Detaches the compound adapter but keeps it; call scrollToTop before adding content again.
     */
    override fun hideLoading() {
        recyclerView.adapter = null
    }

    override fun scrollToTop() {
        // The new ConcatAdapter starts empty, so every module, header and no-items cell added
        // before is gone and must be added again.
        compoundAdapter = ConcatAdapter()
        recyclerView.adapter = compoundAdapter
    }

    override fun setPageTitle(pageTitle: String) {
        toolbar.title = pageTitle
    }

    override fun setRetryListener(retryAction: (() -> Unit)?) {
        retryView.setRetryAction(retryAction)
    }

    override fun setRefreshListener(refreshAction: (() -> Unit)?) {
        retryView.setLoadErrorAction(refreshAction)
    }

    override fun bindModules(modules: List<RmsModuleViewModel>, messageHandler: MessageHandler, themeInstance: CellTheme, isCollection: Boolean) {
        // The module list is appended first, so a paged displayables list added later in the same
        // call sits after it.
        val inflater = LayoutInflater.from(recyclerView.context)
        containerListAdapter = ModuleListAdapter(
                modules,
                messageHandler,
                { module -> recyclerView.focusNextItem(module) },
                inflater,
                recyclerView.context.resources.isTabletLayout(),
                spacingHelper)
        compoundAdapter.addAdapter(containerListAdapter)
        // Example: a list of one module whose current pageState uses LinearLayoutManagerFactory,
        // with isCollection false, gets a paged list; the check reads pageState before the line
        // below overwrites it with themeInstance.
        modules.forEachSingleModuleLastModule(isCollection) { module ->
            module.pageState = themeInstance
            // A module without items still gets its pageState set and initialised cleared, but no
            // paged adapter is added and moduleAdapter keeps its old value.
            module.items?.let { items: List<JourneyStatsReporter> ->
                moduleAdapter = DisplayableAdapter(
                        items,
                        messageHandler,
                        themeInstance,
                        false,
                        1,
                        { module.hasNextPage() },
                        { module.loadNextPage() },
                        null)
                compoundAdapter.addAdapter(moduleAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
            }
            module.initialised = false
        }
    }

    override fun setDisplayables(displayables: List<JourneyStatsReporter>) {
        moduleAdapter?.updateDisplayables(displayables)
    }

    override fun setHeaderTitle(sortTitle: String?) {
        // A null title changes nothing, so the sort item keeps its previous label and
        // accessibility text.
        if (sortTitle != null) {
            val menuItem = toolbar.menu.findItem(R.id.action_sort)
            val actionView = menuItem.actionView
            val resources = actionView.resources
            // The sort title is formatted into the spoken description, the delegate gets a
            // separate action label, and the sorting_title view shows the raw title.
            val titleText = resources.getString(R.string.sort_cta_description, sortTitle)
            actionView.contentDescription = titleText
            val actionText = resources.getString(R.string.sort_cta_action)
            actionView.accessibilityDelegate = AccessibilityDelegateBuilder().build(actionText)
            val iconTitle: TextView = actionView.findViewById(R.id.sorting_title)
            iconTitle.text = sortTitle
        }
    }

    override fun setSortingOptionsVisible(isVisible: Boolean) {
        val menuItem = toolbar.menu.findItem(R.id.action_sort)
        menuItem.isVisible = isVisible
    }

    override fun setTheme(theme: CellTheme) {
        // Each call appends another no-items cell after whatever the compound adapter already
        // holds.
        val emptyCell = SingleItemAdapter(
                R.layout.cell_no_items,
                onBind = {},
                onUnbind = {})
        compoundAdapter.addAdapter(emptyCell)
    }

    // Runs the operation on the last module only when it is the list's single module, laid out in a linear list, outside a collection.
    private fun List<RmsModuleViewModel>.forEachSingleModuleLastModule(isCollection: Boolean, operation: (RmsModuleViewModel) -> Unit) {
        val lastModule = this.lastOrNull()?.takeIf { module -> module.pageState?.layoutManagerFactory is LinearLayoutManagerFactory }

        if (lastModule != null) {
            // A flagged last module in a list of two or more, or in a collection, is skipped; an
            // empty list runs nothing.
            val singleModule = lastModule.takeIf { this.size == 1 && !isCollection }
            if (singleModule != null) {
                operation(singleModule)
            }
        }
    }
}

/**
 * Container page for wide layouts: the image header sits in its own scroll view beside the list
 * instead of being a cell of it.
 */
class RegularContainerPageView(
        view: View,
        imageHeaderControllerProvider: (ImageHeaderView) -> ContainerPageImageHeaderViewController,
        titleHeaderControllerProvider: (TitleView) -> ContainerPageTitlePresenter
) : ContainerPageCommonView(view, imageHeaderControllerProvider, titleHeaderControllerProvider) {

    private val headerView: View = view.findViewById(R.id.title_bar)
    private val scrollView: ScrollView = view.findViewById(R.id.main_screen_container)
    private val imageHeaderContainer: View = view.findViewById(R.id.player_controls)

    /**
     * Built from retryLoadingView and the title bar, whereas the compact page passes the recycler
     * view.
     */
    override val retryView: RetryPageContentLoadView = RetryPageContentLoadView(retryLoadingView, headerView)

    /**
     * Null until the image header is first shown; each later call replaces it.
     */
    private var imageHeaderController: ContainerPageImageHeaderViewController? = null

    init {
        // The header stays hidden until the image header is added.
        scrollView.visibility = View.GONE
    }

    /**
     * Releases the current image header controller before detaching the list; the reference is
     * kept until the next showError overwrites it.
     */
    override fun hideLoading() {
        imageHeaderController?.release()
        super.hideLoading()
    }

    override fun showError() {
        // Reveals the side header hidden at construction and binds a new controller over
        // imageHeaderContainer.
        scrollView.visibility = View.VISIBLE
        val headerView = ProgrammeHeaderView(ItemProfileHeaderBinding.bind(imageHeaderContainer))
        imageHeaderController = imageHeaderControllerProvider(headerView)
    }

    override fun hideError() {
    }
}
