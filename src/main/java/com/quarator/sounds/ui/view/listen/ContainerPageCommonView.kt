package com.quarator.sounds.ui.view.listen

import app.containerpage.ContainerPageTitlePresenter
import app.header.TitleView
import app.header.ImageHeaderView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import app.message.core.MessageHandler
import app.common2.focusNextItem
import com.quarator.sounds.ui.view.ModuleViewModelFlag
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import com.quarator.sounds.ui.view.moduleorplayablelist.ModuleListAdapterForCompoundList
import com.quarator.sounds.ui.view.moduleorplayablelist.ModuleSectionAdapter
import com.quarator.sounds.ui.view.moduleorplayablelist.retry.RetryPageContentLoadView
import app.cells.RecyclerPoolManagerImpl
import app.cells.CellTheme
import com.quarator.sounds.ui.view.widget.HorizontalContainerRecyclerView
import app.sharing.SingleItemAdapter
import com.quarator.sounds.ui.view.widget.compoundrecycler.CompoundListAdapter
import com.quarator.sounds.ui.view.widget.compoundrecycler.CompoundListChildAdapter
import com.quarator.sounds.ui.viewcontroller.ContainerPageImageHeaderViewController
import com.quarator.sounds.ui.viewmodel.ContainerEventHandler
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.util.LayoutManagerUtils

/**
 * Base for container page views. One compound adapter stacks headers, the module list and an
 * optional section list in a vertical list, with a retry view shown over it while loading or after
 * an error.
 */
sealed class ContainerPageCommonView(
        view: View,
        protected val imageHeaderControllerProvider: (ImageHeaderView) -> ContainerPageImageHeaderViewController,
        protected val titleHeaderControllerProvider: (TitleView) -> ContainerPageTitlePresenter
) : ContainerPageContentView {

    val retryLoadingView: View = view.findViewById(R.id.retry_loading_module_list)
    val recyclerView: RecyclerView = view.findViewById<HorizontalContainerRecyclerView>(R.id.compound_recycler)
    private val toolbar: Toolbar = view.findViewById(R.id.non_collapsing_toolbar)
    private val spacingHelper = RecyclerPoolManagerImpl()
    private val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(view.context)
    protected var compoundAdapter: CompoundListAdapter
        private set

    /**
     * Subclasses set this in their own initialisers, so it is not yet assigned while this class's
     * init block runs and must not be read there.
     */
    protected abstract val retryView: RetryPageContentLoadView

    /**
     * The layout manager is attached before its span count is reset.
     */
    init {
        recyclerView.layoutManager = layoutManager
        LayoutManagerUtils.resetSpanCount(layoutManager)
        compoundAdapter = CompoundListAdapter()
        recyclerView.adapter = compoundAdapter
    }

    /**
     * Assigned only by setContainerModules; nothing else in this class reads it.
     */
    private lateinit var containerListAdapter: ModuleListAdapterForCompoundList
    /**
     * Stays null unless a lone flagged module brought items, so updateDisplayables does nothing
     * until then.
     */
    private var moduleAdapter: ModuleSectionAdapter? = null

    override fun showLoading() {
        retryLoadingView.visibility = View.VISIBLE
        retryView.onLoading()
    }

    override fun showContent() {
        retryView.enableRetry()
    }

    override fun hideLoading() {
        retryView.onHidden()
        retryLoadingView.visibility = View.GONE
    }

    override fun showError() {
        retryLoadingView.visibility = View.VISIBLE
        retryView.onShown()
    }

    /**
     * Detaches the compound adapter but keeps it; call resetAdapter before adding content again.
     */
    override fun clearAdapter() {
        recyclerView.adapter = null
    }

    /**
     * Replaces the compound adapter with an empty one, dropping every header, module and
     * empty-state cell added so far; they must be added again.
     */
    override fun resetAdapter() {
        compoundAdapter = CompoundListAdapter()
        recyclerView.adapter = compoundAdapter
    }

    override fun setTitle(pageTitle: String) {
        toolbar.title = pageTitle
    }

    override fun setRetryAction(retryAction: (() -> Unit)?) {
        retryView.setRetryAction(retryAction)
    }

    override fun setRefreshAction(refreshAction: (() -> Unit)?) {
        retryView.setLoadErrorAction(refreshAction)
    }

    /**
     * Adds the module list before the section list, so the section's items appear below it.
     */
    override fun setContainerModules(modules: List<ModuleViewModel>, messageHandler: MessageHandler, themeInstance: CellTheme) {
        val inflater = LayoutInflater.from(recyclerView.context)
        containerListAdapter = ModuleListAdapterForCompoundList(
                modules,
                messageHandler,
                { module -> recyclerView.focusNextItem(module) },
                inflater,
                spacingHelper)
        // Each call adds another module list adapter to the current compound adapter.
        compoundAdapter.addAdapter(containerListAdapter as CompoundListChildAdapter<RecyclerView.ViewHolder>)
        modules.forEachSingleModuleLastModule { module ->
            module.getItems()?.let { items: List<ContainerEventHandler> ->
                moduleAdapter = ModuleSectionAdapter(
                        items,
                        messageHandler,
                        themeInstance,
                        false,
                        1,
                        { module.hasMorePages() },
                        { module.loadMore() },
                        null)
                compoundAdapter.addAdapter(moduleAdapter as CompoundListChildAdapter<RecyclerView.ViewHolder>)
            }
            // Cleared even when the module has no items.
            module.initialLoad = false
        }
    }

    override fun updateDisplayables(displayables: List<ContainerEventHandler>) {
        moduleAdapter?.updateItems(displayables)
    }

    override fun setSortTitle(sortTitle: String?) {
        // A null title leaves the sort action unchanged.
        if (sortTitle != null) {
            // The toolbar menu must already contain action_sort with an action view that holds a
            // sorting_title view.
            val menuItem = toolbar.menu.findItem(R.id.action_sort)
            val actionView = menuItem.actionView
            val resources = actionView.resources
            val titleText = resources.getString(R.string.sort_cta_description, sortTitle)
            actionView.contentDescription = titleText
            val actionText = resources.getString(R.string.sort_cta_action)
            actionView.accessibilityDelegate = AccessibilityDelegateBuilder().build(actionText)
            val iconTitle: TextView = actionView.findViewById(R.id.sorting_title)
            iconTitle.text = sortTitle
        }
    }

    override fun setSortVisible(isVisible: Boolean) {
        val menuItem = toolbar.menu.findItem(R.id.action_sort)
        menuItem.isVisible = isVisible
    }

    override fun showEmptyState(theme: CellTheme) {
        val emptyCell = SingleItemAdapter(
                R.layout.cell_no_items,
                onBind = {},
                onUnbind = {})
        compoundAdapter.addAdapter(emptyCell)
    }

    // Runs the operation on the last module only when it is the list's single module and its theme style matches.
    private fun List<ModuleViewModel>.forEachSingleModuleLastModule(operation: (ModuleViewModel) -> Unit) {
        val lastModule = this.lastOrNull()?.takeIf { module -> module.getTheme()?.style is ModuleViewModelFlag }

        if (lastModule != null) {
            // A flagged last module in a list of two or more is skipped; an empty list runs
            // nothing.
            val singleModule = lastModule.takeIf { this.size == 1 }
            if (singleModule != null) {
                operation(singleModule)
            }
        }
    }
}
