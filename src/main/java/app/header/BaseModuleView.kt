/*
 * Drives one RecyclerView screen whose rows come from a single ConcatAdapter. That adapter gathers
 * a module list, optional header and empty-view rows, and, for a lone linear module, a paged item
 * adapter. Page-state calls go to the subclass-supplied TimedRetryViewState and to the root view's
 * visibility, while the toolbar methods set the title and the sorting menu item. Adapters are only
 * ever appended, so calling bindModules twice stacks a second module list; hideLoading and
 * scrollToTop are what detach them.
 */
package app.header

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.cells.CellTheme
import app.cells.RecyclerPoolManagerImpl
import app.common2.focusNextItem
import app.common2.isTabletLayout
import app.common2.spanCount
import app.container4.JourneyStatsReporter
import app.container4.RmsModuleViewModel
import app.containerpage.ContainerPagePresenter
import app.containerpage.ContainerPageTitlePresenter
import app.home.modules.DisplayableAdapter
import app.home.modules.ModuleListAdapter
import app.message.core.MessageHandler
import app.sharing.SingleItemAdapter
import app.ui.LinearLayoutManagerFactory
import app.ui.binding.ScreenBinding
import app.ui.state.TimedRetryViewState

/**
 * The two providers are kept for subclasses, which call them each time a header row binds to get a
 * presenter for the newly created header view.
 */
sealed class BaseModuleView protected constructor(
    binding: ScreenBinding,
    protected val imageHeaderProvider: (ImageHeaderView) -> ContainerPagePresenter,
    protected val titleHeaderProvider: (TitleView) -> ContainerPageTitlePresenter
) : PageView {

    /**
     * Supplied by the subclass, whose initializer runs only after this constructor, so the base
     * class reads it inside methods and never during its own construction.
     */
    protected abstract val moduleController: TimedRetryViewState

    /**
     * Reassigned on every bindModules call, so it holds the newest module list adapter.
     */
    private lateinit var modulesAdapter: ModuleListAdapter
    /**
     * Stays null until bindModules dispatches a single module that has items, so setDisplayables
     * does nothing before that.
     */
    private var displayableAdapter: DisplayableAdapter? = null

    val rootView: View = binding.buttonPanel.root
    val recyclerView: RecyclerView = binding.recyclerView
    private val toolbar: Toolbar = binding.toolbar
    private val viewPool = RecyclerPoolManagerImpl()
    /**
     * Property initializers run top to bottom, so recyclerView must be declared above this; apply
     * attaches the manager before spanCount below reads it.
     */
    private val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(binding.root.context).apply {
        recyclerView.layoutManager = this
    }
    private val spanCount = layoutManager.spanCount
    /**
     * Attached as the recycler's adapter at construction, and later row sources are appended to
     * it; the private setter leaves scrollToTop as the only place that swaps it.
     */
    protected var concatAdapter = ConcatAdapter().apply { recyclerView.adapter = this }
        private set

    // Runs the action only for a single module laid out by a LinearLayoutManagerFactory outside a collection.
    private fun List<RmsModuleViewModel>.dispatchSingleModule(
        isCollection: Boolean,
        action: (RmsModuleViewModel) -> Unit
    ) {
        val lastModule = this.lastOrNull()

        val hasLinearLayout = lastModule?.pageState
            ?.layoutManagerFactory is LinearLayoutManagerFactory

        // A list [a] whose factory is LinearLayoutManagerFactory, with isCollection false, runs
        // action(a); [a, b], or [a] with isCollection true, runs nothing.
        if (hasLinearLayout && this.size == 1 && !isCollection && lastModule != null) {
            action(lastModule)
        }
    }

    override fun showLoading() {
        rootView.visibility = View.VISIBLE
        moduleController.showLoading()
    }

    override fun hideLoading() {
        // Only the recycler is detached here; the concatAdapter field still holds every adapter
        // appended so far.
        recyclerView.adapter = null
    }

    override fun setRetryListener(listener: (() -> Unit)?) {
        moduleController.retryCallback = listener
    }

    override fun showEmptyState() {
        moduleController.enableAction()
    }

    override fun setRefreshListener(listener: (() -> Unit)?) {
        moduleController.setActionCallback(listener)
    }

    override fun setDisplayables(displayables: List<JourneyStatsReporter>) {
        displayableAdapter?.updateDisplayables(displayables)
    }

    override fun clearDisplayables() {
        moduleController.showContent()
        rootView.visibility = View.GONE
    }

    override fun setTheme(theme: CellTheme) {
        val itemAdapterSpec = SingleItemAdapter(
            R.layout.view_empty_view,
            onBind = { },
            onUnbind = { }
        )
        // Each call appends another empty-view row after the existing adapters, and the theme
        // argument itself is not used.
        concatAdapter.addAdapter(itemAdapterSpec)
    }

    override fun bindModules(
        modules: List<RmsModuleViewModel>,
        messageHandler: MessageHandler,
        themeInstance: CellTheme,
        isCollection: Boolean
    ) {
        val layoutInflater = LayoutInflater.from(recyclerView.context)
        val resources = recyclerView.context.resources
        val tablet = resources.isTabletLayout()
        
        // A new ModuleListAdapter is appended on every call, behind any header or earlier module
        // adapters already in the ConcatAdapter.
        ModuleListAdapter(
            modules,
            messageHandler,
            itemViewType = { module -> recyclerView.focusNextItem(module) },
            layoutInflater,
            isTablet = tablet,
            viewPool
        ).also {
            modulesAdapter = it
            concatAdapter.addAdapter(it)
        }

        modules.dispatchSingleModule(isCollection) { module ->
            module.pageState = themeInstance

            module.items?.let {
                displayableAdapter = DisplayableAdapter(
                    displayableList = it,
                    messageHandler = messageHandler,
                    theme = themeInstance,
                    canScrollHorizontally = false,
                    spanCount = 1,
                    canPaginate = { module.hasNextPage() },
                    loadMoreItemsCallback = { module.loadNextPage() },
                    cellLayoutProviderOverride = null
                )
                concatAdapter.addAdapter(displayableAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
            }

            module.initialised = false
        }
    }

    override fun setPageTitle(pageTitle: String) {
        toolbar.title = pageTitle
    }

    override fun hideSorting() {
        rootView.visibility = View.VISIBLE
        moduleController.showRetry()
    }

    override fun setHeaderTitle(title: String?) {
        // A null title leaves the toolbar untouched; otherwise the action view gets a description
        // built from the title, an accessibility delegate carrying the role text, and the title
        // itself.
        title?.let {
            toolbar.menu
                .findItem(R.id.header_title)
                .actionView
                ?.let { view ->
                    val resources = view.resources
                    val descriptionText = resources.getString(R.string.home_header_sorting_options_description, title)
                    view.contentDescription = descriptionText

                    val role = resources.getString(R.string.home_header_sorting_title_role_description)
                    val request = AccessibilityDelegateBuilder().createDelegate(role)
                    view.accessibilityDelegate = request

                    view.findViewById<TextView>(R.id.headerViewTitle).text = title
                }
        }
    }

    override fun setSortingOptionsVisible(hasSortingOptions: Boolean) {
        toolbar.menu
            .findItem(R.id.header_title)
            .isVisible = hasSortingOptions
    }

    override fun scrollToTop() {
        // Replaces the field with a fresh, empty ConcatAdapter and attaches it, so every module,
        // header and empty-view adapter appended before leaves the recycler.
        concatAdapter = ConcatAdapter().also(recyclerView::setAdapter)
    }
}
