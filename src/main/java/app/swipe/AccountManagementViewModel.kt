package app.swipe

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.home.modules.ModuleContainerView
import app.home.modules.ModuleListView
import app.ui.binding.PlayerPanelBinding
import app.ui.binding.RecyclerRefreshBinding

/**
 * ListController over the My Sounds layout: the module list with its loading, retry and content
 * states lives in the layout's optional slot, or in the root when the slot is absent.
 */
class AccountManagementViewModel(private val binding: PlayerPanelBinding) : ListController {

    private val listBinding: RecyclerRefreshBinding =
        binding.optionalSlot?.contentInclude ?: RecyclerRefreshBinding.bind(binding.root)

    private val moduleListView: ModuleListView = ModuleContainerView(listBinding)

    private var onLoadMore: (() -> Unit)? = null

    init {
        // Load more runs when the list is scrolled to its end.
        listBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    onLoadMore?.invoke()
                }
            }
        })
    }

    override fun showLoading() {
        moduleListView.onStart()
    }

    override fun setOnRefresh(onRefresh: (() -> Unit)?) {
        moduleListView.setOnDisplayedListener(onRefresh)
    }

    override fun setOnLoadMore(onLoadMore: (() -> Unit)?) {
        this.onLoadMore = onLoadMore
    }

    /**
     * Enables the action button that the loading state offers after its timeout.
     */
    override fun hideRetry() {
        moduleListView.onPause()
    }

    override fun setOnRetry(onRetry: (() -> Unit)?) {
        moduleListView.setOnRecycledListener(onRetry)
    }

    override fun getState(): ModuleListView = moduleListView

    override fun clearItems() {
        moduleListView.onStop()
    }

    /**
     * Leaves the loading state and shows the list.
     */
    override fun onDestroy() {
        moduleListView.onDestroy()
    }

    /**
     * Shows the retry state.
     */
    override fun onStart() {
        moduleListView.clearModules()
    }

    override fun setToolbarCallback(toolbarCallback: (Toolbar) -> Unit) {
        toolbarCallback(binding.toolbar)
    }
}
