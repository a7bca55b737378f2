package app.editablelist

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.cells.CellTheme
import app.common2.spanCount
import app.common2.isTabletLayout
import app.container4.DownloadItemViewModel
import app.library.SortOrder
import app.message.core.MessageMarshal
import app.swipe.SwipeListHandler
import app.ui.binding.DownloadsContentBinding
import app.ui.state.TimedRetryViewState

// Manages the presentation of the downloads list: the list layout, adapter
// binding, the select, edit and sort actions, swipe-to-delete and the
// empty state.
//
// Mirrors the action state into toolbar menu items or the binding's action
// views, and exposes accessibility labels, tooltips and visibility helpers.
// Relies on callbacks for actions such as deletion requests and position changes.
class ResultsView(
    // Root view binding that provides the list, toolbar, empty state and action views.
    private val binding: DownloadsContentBinding,
    // Visual theme that creates the layout manager and is passed to the adapter.
    private val theme: CellTheme,
) {
    /**
     * Created once and shared by every adapter built in setResults, which also derives its cell
     * layout provider from it.
     */
    private val layoutManager = theme.layoutManagerFactory.create(
        binding.root.context,
    )
    private val recyclerView: RecyclerView = binding.recyclerView

    private val toolbar : Toolbar? = binding.toolbar

    private val rootLayout = binding.footer.root
    private val emptyStateController = TimedRetryViewState(rootLayout, recyclerView)

    // Action views from the binding; null when the actions live in the toolbar menu.
    private val sortView: View? = binding.sectionThree?.root
    private val editView: View? = binding.sectionTwo?.root
    private val selectView: View? = binding.sectionOne?.root

    private fun findSelectMenuItem() = toolbar?.menu?.findItem(R.id.action_done)
    private fun findEditMenuItem()   = toolbar?.menu?.findItem(R.id.action_edit)
    private fun findSortMenuItem()   = toolbar?.menu?.findItem(R.id.action_sort)

    /**
     * A section view from the binding takes precedence. Otherwise the toolbar menu item's action
     * view is looked up again on each call rather than cached.
     */
    private fun getSelectView(): View? = selectView ?: findSelectMenuItem()?.actionView
    private fun getEditView():   View? = editView   ?: findEditMenuItem()?.actionView
    private fun getSortView():   View? = sortView   ?: findSortMenuItem()?.actionView

    /**
     * Does nothing until setResults has created an adapter.
     */
    private fun updateEmptyState() {
        adapter?.let { a ->
            if (a.itemCount == 0) showEmptyState() else showContent()
        }
    }

    /**
     * Receives the block that the swipe controller wants run in the background. While this is
     * null, that block is dropped and never runs.
     */
    var submitHandler: (((() -> Unit) -> Unit)?) = null
    /**
     * Built during construction, before adapter and refreshAction are assigned. The callbacks read
     * those properties only when they run, so they see the current values, and a null adapter
     * makes delete requests no-ops.
     */
    val controller = SwipeListHandler(
        ContextCompat.getDrawable(binding.root.context, R.drawable.cell_swipe_background),
        ContextCompat.getDrawable(binding.root.context, R.drawable.cell_icon_delete),
        binding.root.resources.getDimensionPixelSize(R.dimen.cell_icon_size),
        recyclerView,
        onItemSwiped = { adapter?.requestDeleteAt(it) },
        onItemUndoSwipe = { adapter?.commitPendingDelete() },
        onListChanged = { updateEmptyState(); refreshAction?.invoke() },
        isItemSwipeable = { true },
        showUndoSnackbar = { submitHandler?.invoke(it) }
    )

    private var adapter: EditableListAdapter? = null

    /**
     * Cancels any pending delete and detaches the adapter from the list.
     */
    fun clearAdapter() {
        adapter?.cancelPendingDelete()
        // The pending delete is cancelled first, while the adapter is still attached to the list.
        recyclerView.adapter = null
    }

    val editModeOn: Boolean?
        get() = adapter?.isEmpty

    init {
        with (recyclerView) {
            layoutManager = this@ResultsView.layoutManager
        }
    }

    /**
     * Sets a new adapter for [resultViewModels], or shows the empty state
     * when there are none.
     */
    fun setResults(resultViewModels: List<DownloadItemViewModel>, messageMarshal: MessageMarshal) {
        // An empty list leaves any previously attached adapter and the adapter field in place.
        if(resultViewModels.isEmpty()) {
            emptyStateController.showNoContent()
        }
        else {
            // positionListener is read at this point, so a listener assigned later reaches only
            // adapters created after that.
            val newAdapter = EditableListAdapter(
                resultViewModels,
                messageMarshal,
                theme,
                layoutManager.canScrollHorizontally(),
                layoutManager.spanCount,
                cellLayoutProviderOverride = null,
                onItemDeleteButtonClick = positionListener
            )

            // Link the adapter to the recycler view
            recyclerView.adapter = newAdapter
            adapter = newAdapter
        }
    }

    var positionListener: ((Int) -> Unit)? = null

   /**
    * Updates the items of the list's current adapter, or shows the empty state
    * when [resultViewModels] is empty.
    */
    fun updateResults(resultViewModels: List<DownloadItemViewModel>) {
        // Reads the adapter attached to the list rather than the field, so after clearAdapter
        // non-empty results are ignored until setResults runs again.
        val a = recyclerView.adapter as EditableListAdapter?
        if (resultViewModels.isEmpty()) {
            // The current adapter keeps its old items and only the empty state is shown. Non-empty
            // results never call showContent here.
            showEmptyState()
        } else if (a != null) {
            a.updateItems(resultViewModels)
        }
    }

    fun selectItemAt(itemPosition: Int) {
        adapter?.removeItemAt(itemPosition)
    }

    /**
     Updates the accessibility descriptions of the select action.
     */
    fun updateSelectDescription() {
        val view = getSelectView() ?: return
        val r = view.resources
        setActionDescriptions(
            view,
            contentDescriptionString  = r.getString(app.orderinginfo.R.string.view_orders_select),
            accessibilityActionString = r.getString(app.orderinginfo.R.string.view_orders_select_action)
        )
    }

    /** Updates the accessibility descriptions of the edit action. */
    fun updateEditDescription() {
        val view = getEditView() ?: return
        val r = view.resources
        setActionDescriptions(
            view,
            contentDescriptionString  = r.getString(app.orderinginfo.R.string.view_orders_edit),
            accessibilityActionString = r.getString(app.orderinginfo.R.string.view_orders_edit_action)
        )
    }


    fun setEditMode(editModeOn: Boolean){
                adapter?.setEditMode(editModeOn)
            }

    /**
     * Only the binding's section view gets the listener. A menu item's action view is not wired
     * here.
     */
    fun setSelectClickListener(onClick: () -> Unit) {
        selectView?.setOnClickListener { onClick() }
    }

    fun setEditClickListener(onClick: () -> Unit) {
        editView?.setOnClickListener { onClick() }
    }

    fun setSortClickListener(onClick: () -> Unit) {
        sortView?.setOnClickListener { onClick() }
    }

    /** Updates the accessibility label and tooltip for the sort affordance (toolbar or section view). */
    fun setSortDescription(sortType: SortOrder) {
        val view = getSortView() ?: return
        val r = view.resources
        val sortName = r.getString(sortType.headerResId)

        val contentDescription = r.getString(app.orderinginfo.R.string.order_sort_content_description, sortName)
        val accessibilityAction = r.getString(app.orderinginfo.R.string.order_sort_accessibility_action)

        setActionDescriptions(
            view,
            contentDescriptionString = contentDescription,
            accessibilityActionString = accessibilityAction
        )

        // Tooltip for the toolbar menu item.
        findSortMenuItem()?.let {
            // Uses the accessibility action text, which differs from the text showSortTooltip
            // sets.
            MenuItemCompat.setTooltipText(it, r.getString(app.orderinginfo.R.string.order_sort_accessibility_action))
        }
    }

    /** Shows the sort order's name in the sort action view. */
    fun setSortText(sortType: SortOrder) {
        val view = getSortView() ?: return
        val label = view.resources.getString(sortType.headerResId)
        // If the sort view has no header_view, the label is silently not shown.
        view.findViewById<TextView?>(app.orderinginfo.R.id.header_view)?.text = label
    }

    /**
     * Turns the swipe-to-delete interaction on or off.
     */
    fun setSwipeEnabled(enabled: Boolean) {
        controller.setSwipeEnabled(enabled)
    }

    private fun showTooltip(anchorView: View?, text: String) {
        if (anchorView != null) TooltipCompat.setTooltipText(anchorView, text)
    }

    /**
     * Replaces any previously installed accessibility delegate on each call.
     */
    private fun setActionDescriptions(actionView: View, contentDescriptionString: String, accessibilityActionString: String) {
        actionView.contentDescription = contentDescriptionString
        actionView.accessibilityDelegate = AccessibilityDelegateBuilder()
            .createDelegate(accessibilityActionString)
    }

    /**
     * Updates both the menu item and the section view, whichever of them exist.
     */
    fun showSelectView() {
        findSelectMenuItem()?.isVisible = true
        selectView?.visibility = View.VISIBLE
    }

    fun showContent() {
        emptyStateController.showContent()
    }

    fun showEditView() {
        findEditMenuItem()?.isVisible = true
        editView?.visibility = View.VISIBLE
    }

    fun showProgress() {
        emptyStateController.showLoading()
    }

    fun showEmptyState() {
       emptyStateController.showNoContent()
    }

    fun showSortView() {
        findSortMenuItem()?.isVisible = true
        sortView?.visibility = View.VISIBLE
    }

    fun announceSelectionOn() {
        binding.root.announceForAccessibility(binding.root.resources.getString(
                app.orderinginfo.R.string.view_orders_selection_start
            ))
    }

    fun announceSelectionOff() {
        binding.root.announceForAccessibility(binding.root.resources.getString(
                app.orderinginfo.R.string.view_orders_selection_cancel
            ))
    }

    fun showEditTooltip() {
        showTooltip(getEditView(), binding.root.resources.getString(
            app.orderinginfo.R.string.order_edit_tooltip
        ))
    }

    fun showSortTooltip() {
        showTooltip(getSortView(), binding.root.resources.getString(
            app.orderinginfo.R.string.order_sort_tooltip
        ))
    }

    /** Hiding. */
    fun hideSelectView()  { findSelectMenuItem()?.isVisible = false; selectView?.visibility = View.GONE }
    fun hideEditView()    { findEditMenuItem()?.isVisible = false; editView?.visibility = View.GONE }
    fun hideSortView()    { findSortMenuItem()?.isVisible = false; sortView?.visibility = View.GONE }

    /** Invoked from the controller's onBindCancelled callback after the empty state is updated. */
    var refreshAction: (() -> Unit)? = null


    /**
     * Evaluated from resources on every read, not cached.
     */
    val isLargeScreen: Boolean
        get() {
            return binding.root.resources.isTabletLayout()
        }
}
