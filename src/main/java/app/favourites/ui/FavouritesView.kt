/*
 * Wraps a SwipeRefreshBinding so callers drive the favourites list through plain calls. Data
 * enters through bindAdapter, which installs a FavouritesAdapter; updateFavourites, setEditMode,
 * hasItems and clear then reach it through the adapter getter and do nothing while no
 * FavouritesAdapter is attached. The retry view exists only after setupRetryContainer, and until
 * then the state methods only stop the refresh spinners. Each action's visibility is set on both
 * the toolbar menu item and the section view, and whichever of them exists takes effect. Swipes
 * are gated by dragAllowed, and their undo goes to itemActionHandler.
 */
package app.favourites.ui

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cells.CellTheme
import app.container4.FavouriteToggle
import app.favourites.FavouritesAdapter
import app.message.core.MessageHandler
import app.swipe.RetryLoadingView
import app.swipe.SwipeListHandler
import app.ui.binding.SwipeRefreshBinding
import androidx.core.content.ContextCompat
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder

/**
 * The favourites list on a swipe-refresh layout: its retry states, the edit (secondary) and done
 * (primary) actions, in the toolbar menu or the binding's section views, and swipe to delete.
 */
class FavouritesView(private val binding: SwipeRefreshBinding) {

    private val recyclerView: RecyclerView = binding.recyclerView
    private val refreshLayout: SwipeRefreshLayout = binding.swipeRefreshLayout
    /**
     * The section views are optional in the binding; when a section is absent, its click,
     * accessibility, tooltip and visibility calls are skipped.
     */
    private val primaryActionView: View? = binding.sectionOne?.root
    private val secondaryActionView: View? = binding.sectionTwo?.root

    /**
     * Both are set only by setupRetryContainer; the second is a refresh layout with id
     * co_refresh_layout inside the frame, if one is found there.
     */
    private var retryView: RetryLoadingView? = null
    private var retryRefreshLayout: SwipeRefreshLayout? = null

    private var dragAllowed: Boolean = false
    /**
     * The swipe handler passes this the undo action, which may be null, under the name
     * showUndoSnackbar; while no handler is set, a swipe removes the item and no undo is offered.
     */
    private var itemActionHandler: (((() -> Unit)?) -> Unit)? = null

    /**
     * Read afresh on each use, so it follows whatever bindAdapter or clear last set; an adapter of
     * any other type reads as null.
     */
    private val adapter: FavouritesAdapter?
        get() = recyclerView.adapter as? FavouritesAdapter

    /**
     * A swiped item is removed at once and the item action handler is offered its undo; items can
     * be swiped only while dragging is allowed.
     */
    private val swipeHandler = SwipeListHandler(
        ContextCompat.getDrawable(binding.root.context, R.drawable.cell_swipe_background),
        ContextCompat.getDrawable(binding.root.context, R.drawable.cell_icon_delete),
        binding.root.resources.getDimensionPixelSize(R.dimen.cell_icon_size),
        recyclerView,
        onItemSwiped = { adapter?.removeAt(it) },
        onItemUndoSwipe = { adapter?.flushPending() },
        isItemSwipeable = { dragAllowed },
        showUndoSnackbar = { onUndo -> itemActionHandler?.invoke(onUndo) }
    )

    /**
     * Null when the binding has no toolbar or its menu lacks the item, in which case the menu side
     * of show and hide is skipped.
     */
    private fun findPrimaryMenuItem() = binding.toolbar?.menu?.findItem(R.id.action_done)
    private fun findSecondaryMenuItem() = binding.toolbar?.menu?.findItem(R.id.action_edit)

    /**
     * Both spinners are stopped, since a pull can start on either the list's layout or the retry
     * layout.
     */
    private fun stopRefreshing() {
        refreshLayout.isRefreshing = false
        retryRefreshLayout?.isRefreshing = false
    }

    fun setPrimaryClickListener(onClick: () -> Unit) {
        primaryActionView?.setOnClickListener { onClick() }
    }

    fun setSecondaryClickListener(onClick: () -> Unit) {
        secondaryActionView?.setOnClickListener { onClick() }
    }

    fun setupPrimaryAccessibility() {
        primaryActionView?.apply {
            contentDescription = resources.getString(R.string.done_cta_description)
            accessibilityDelegate = AccessibilityDelegateBuilder().build(resources.getString(R.string.done_cta_action))
        }
    }

    fun setupSecondaryAccessibility() {
        secondaryActionView?.apply {
            contentDescription = resources.getString(R.string.edit_downloads_cta_description)
            accessibilityDelegate = AccessibilityDelegateBuilder().build(resources.getString(R.string.edit_downloads_cta_action))
        }
    }

    fun setSecondaryTooltip() {
        secondaryActionView?.let {
            TooltipCompat.setTooltipText(it, it.resources.getString(R.string.order_edit_tooltip))
        }
    }

    fun setTitle(title: String) {
        binding.toolbar?.title = title
        binding.titleView?.apply {
            visibility = View.VISIBLE
            text = title
        }
    }

    fun showPrimaryAction() {
        findPrimaryMenuItem()?.isVisible = true
        primaryActionView?.visibility = View.VISIBLE
    }

    fun hidePrimaryAction() {
        findPrimaryMenuItem()?.isVisible = false
        primaryActionView?.visibility = View.GONE
    }

    fun showSecondaryAction() {
        findSecondaryMenuItem()?.isVisible = true
        secondaryActionView?.visibility = View.VISIBLE
    }

    fun hideSecondaryAction() {
        findSecondaryMenuItem()?.isVisible = false
        secondaryActionView?.visibility = View.GONE
    }

    /**
     * Announced when edit mode ends.
     */
    fun announceItemAdded() {
        binding.root.announceForAccessibility(binding.root.resources.getString(R.string.edit_mode_off_announcement))
    }

    /**
     * Announced when edit mode starts.
     */
    fun announceItemRemoved() {
        binding.root.announceForAccessibility(binding.root.resources.getString(R.string.edit_mode_on_announcement))
    }

    /**
     * True when the bound list has no items; null while no list is bound.
     */
    fun hasItems(): Boolean? = adapter?.isListEmpty()

    fun setDragAllowed(allowed: Boolean) {
        dragAllowed = allowed
    }

    fun setEditMode(editModeActive: Boolean) {
        adapter?.setEditMode(editModeActive)
    }

    fun applyTheme(theme: CellTheme) {
        with(theme) {
            // Each time a theme is applied, this replaces the layout manager with a new one made
            // for this context.
            recyclerView.layoutManager = layoutManagerFactory.create(recyclerView.context)
            recyclerView.isNestedScrollingEnabled = false
            // Skipped when the theme has no decorator factory or the factory yields no snap
            // helper.
            getDecoratorFactory()
                ?.createSnapHelper(recyclerView.context)
                ?.applyPadding(recyclerView)
        }
    }

    /**
     * Builds the retry view from the given layout inside the binding's frame.
     */
    fun setupRetryContainer(retryLayoutId: Int) {
        val retryContainer = binding.frameLayout
        // The inner refresh layout is looked up only after the retry view is built; if none is
        // found, retryRefreshLayout stays null and stopRefreshing stops only the outer spinner.
        retryView = RetryLoadingView(retryContainer, refreshLayout, LayoutInflater.from(retryContainer.context), retryLayoutId)
        retryRefreshLayout = retryContainer
            .findViewById<SwipeRefreshLayout>(R.id.co_refresh_layout)
            ?.apply {
                setOnRefreshListener {
                    // retryCallback is read at the time of the pull, so a callback set later
                    // through setRetryCallback is still used.
                    retryView?.retryCallback?.invoke()
                }
            }
    }

    /**
     * Runs on a pull to refresh of the list.
     */
    fun setRetryAction(action: () -> Unit) {
        refreshLayout.setOnRefreshListener { action() }
    }

    /**
     * Has no effect before setupRetryContainer.
     */
    fun setRetryCallback(retryCallback: (() -> Unit)?) {
        retryView?.retryCallback = retryCallback
    }

    /**
     * Receives the undo of each swiped item.
     */
    fun setItemActionHandler(handler: (((() -> Unit)?) -> Unit)?) {
        itemActionHandler = handler
    }

    /**
     * Shows the retry state.
     */
    fun showContent() {
        retryView?.showRetry()
        stopRefreshing()
    }

    /**
     * Shows the loading state.
     */
    fun showContentWithStatus() {
        retryView?.showLoading()
        stopRefreshing()
    }

    /**
     * Leaves the loading state and shows the list.
     */
    fun hideLoading() {
        retryView?.showContent()
        stopRefreshing()
    }

    /**
     * Shows the empty state.
     */
    fun showLoading() {
        retryView?.showNoContent()
        stopRefreshing()
    }

    fun bindAdapter(
        items: List<FavouriteToggle>,
        canPaginate: () -> Boolean,
        messageHandler: MessageHandler,
        theme: CellTheme,
        loadMoreItemsCallback: () -> Unit
    ) {
        // Each call replaces any earlier adapter with a new one; the last argument is always
        // passed as null.
        recyclerView.adapter = FavouritesAdapter(items, messageHandler, theme, canPaginate, loadMoreItemsCallback, null)
    }

    /**
     * Does nothing while no list is bound.
     */
    fun updateFavourites(items: List<FavouriteToggle>) {
        adapter?.replaceItems(items)
    }

    /**
     * Performs any pending delete and detaches the list.
     */
    fun clear() {
        adapter?.clearPending()
        // With no adapter, every adapter-based call on this view does nothing until bindAdapter
        // runs again.
        recyclerView.adapter = null
    }

    fun showDeleteConfirmation(onConfirm: () -> Unit) {
        // Cancel only dismisses the dialog; onConfirm runs only from the positive button.
        AlertDialog.Builder(binding.root.context)
            .setTitle(R.string.deleteTitle)
            .setPositiveButton(R.string.delete) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
