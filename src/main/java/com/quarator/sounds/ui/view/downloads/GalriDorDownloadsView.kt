/*
 * Drives a downloads list screen. It binds download items to a RecyclerView through a
 * DownloadListAdapter, switches between the list and a no-content state through
 * RetryPageContentLoadView, and manages edit, sort and done controls that may exist as inline
 * buttons, as toolbar menu items, or both. The adapter stays null until populateResults receives a
 * non-empty list, so adapter-dependent calls do nothing before then. Swipe-to-delete is wired once
 * in init: a swipe schedules a deletion in the adapter, undo restores it, and each list change
 * re-checks emptiness. The done and undo callbacks are read when those lambdas run, so callers can
 * set or replace them at any time after construction.
 */
package com.quarator.sounds.ui.view.downloads

import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.TooltipCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.RecyclerView

import com.quarator.sounds.R
import com.quarator.sounds.ui.messagehandler.MessageMarshal
import com.quarator.sounds.ui.view.moduleorplayablelist.retry.RetryPageContentLoadView
import com.quarator.sounds.ui.view.galridor.SwipeToDeleteViewHelper
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import app.cells.CellTheme
import com.quarator.sounds.ui.viewcontroller.galridor.DownloadSortType
import com.quarator.sounds.ui.viewmodel.DownloadViewModel
import com.quarator.sounds.util.DeviceUtils
import com.quarator.sounds.util.LayoutManagerUtils

class GalriDorDownloadsView(private val view: View, private val theme: CellTheme) {

    /**
     * Built once from the theme's factory; its horizontal-scroll flag and span count are handed to
     * every adapter that populateResults creates.
     */
    private val layoutManager = theme.layoutManagerFactory.create(view.context)

    private val recyclerView = view.findViewById<RecyclerView>(R.id.downloads_recycler_view)

    /**
     * Looked up as nullable because the layout may not contain a toolbar; every menu-item lookup
     * below then yields null and only the inline buttons are affected.
     */
    private val toolbar = view.findViewById<Toolbar?>(R.id.downloads_toolbar)
    private val retryView: View = view.findViewById(R.id.retry_loading_module_list)
    private val snackbarContainer: CoordinatorLayout = view.findViewById(R.id.snackbar_container)

    /**
     * Set only by populateResults with a non-empty list; every use goes through a safe call, so
     * edit mode, deletion and emptiness checks are no-ops while it is null.
     */
    private var adapter: DownloadListAdapter? = null

    private var onDoneCallback: (() -> Unit)? = null

    private var onUndoCallback: (() -> Unit)? = null

    private val retryContentLoadView = RetryPageContentLoadView(retryView, recyclerView)

    /**
     * Each control may be missing from the layout, which is why every show and hide method updates
     * both the inline view and the matching toolbar menu item.
     */
    private val inlineSortButton = view.findViewById<View?>(R.id.inline_sort_button)
    private val inlineEditButton = view.findViewById<View?>(R.id.inline_edit_button)
    private val inlineDoneButton = view.findViewById<View?>(R.id.inline_done_button)

    private val swipeToDeleteViewHelper: SwipeToDeleteViewHelper

    init {
        val deleteIcon = view.context.getDrawable(R.drawable.swipe_to_delete_background)
        val binIcon = view.context.getDrawable(R.drawable.ic_delete_bin)
        val margin = view.resources.getDimensionPixelSize(R.dimen.swipe_to_delete_bin_margin)
        val itemTitle = view.resources.getString(R.string.delete_download_undo_title)
        val option = view.resources.getString(R.string.delete_download_undo_option)
        val moduleHorizontalMargin = view.resources.getDimensionPixelSize(R.dimen.module_margin)
        val paddingContainerHeight = view.resources.getDimensionPixelSize(R.dimen.pac_height)
        val actionBackground = ContextCompat.getColor(view.context, R.color.input_field)
        val actionTextAndTintColor = ContextCompat.getColor(view.context, R.color.primary_text)

        // The swipe helper reports the adapter position; the adapter only schedules the deletion,
        // which keeps the item restorable by undo until clearAdapter commits it.
        val onSwiped: (index: Int) -> Unit = { index -> adapter?.scheduleItemDeletion(index) }
        // The undo callback runs after the pending deletion is restored, so it sees the item back.
        val onUndoSwipe: () -> Unit = {
            adapter?.restorePendingDeletion()
            onUndoCallback?.invoke()
        }
        // Emptiness is re-checked first so the screen switches to no-content before the done
        // callback runs, e.g. after the last item is swiped away.
        val onListChanged: () -> Unit = {
            onListItemsChanged()
            onDoneCallback?.invoke()
        }

        swipeToDeleteViewHelper = SwipeToDeleteViewHelper(
            deleteIcon,
            binIcon,
            margin,
            recyclerView,
            snackbarContainer,
            itemTitle,
            option,
            moduleHorizontalMargin,
            paddingContainerHeight,
            actionBackground,
            actionTextAndTintColor,
            onSwiped,
            onUndoSwipe,
            onListChanged
        )

        // Assigned here so the RecyclerView already has its layout manager before any adapter is
        // attached.
        recyclerView.layoutManager = layoutManager
    }

    private fun setTooltipText(view: View?, string: String) {
        if (view != null) {
            TooltipCompat.setTooltipText(view, string)
        }
    }

    private fun setAccessibilityLabels(actionMenuItemView: View, contentAnnouncement: String, clickLabel: String) {
        actionMenuItemView.contentDescription = contentAnnouncement
        actionMenuItemView.accessibilityDelegate = AccessibilityDelegateBuilder().build(clickLabel)
    }

    /**
     * Prefers the inline button and falls back to the action view of the toolbar menu item; yields
     * null when neither exists, and the callers then skip labelling.
     */
    private fun getDoneActionView(): View? {
        return inlineDoneButton ?: findDoneMenuItem()?.actionView
    }

    private fun findDoneMenuItem(): MenuItem? {
        return toolbar?.menu?.findItem(R.id.action_done)
    }

    private fun getEditActionView(): View? {
        return inlineEditButton ?: findEditMenuItem()?.actionView
    }

    private fun findEditMenuItem(): MenuItem? {
        return toolbar?.menu?.findItem(R.id.action_edit)
    }

    private fun getSortActionView(): View? {
        return inlineSortButton ?: findSortMenuItem()?.actionView
    }

    private fun findSortMenuItem(): MenuItem? {
        return toolbar?.menu?.findItem(R.id.action_sort)
    }

    /**
     * Only acts when an adapter exists: with 0 items it shows the no-content state, with e.g. 3
     * items it shows the list. It is also passed to each new adapter as its list-changed callback.
     */
    private fun onListItemsChanged() {
        adapter?.let {
            if (it.itemCount == 0) {
                showEmptyState()
            } else {
                showContent()
            }
        }
    }

    /**
     * Sets a content description and a click label on whichever edit control getEditActionView
     * finds.
     */
    fun updateEditCtaDescription() {
        getEditActionView()?.let {
            val accessibilityAnnouncement = it.resources.getString(R.string.edit_downloads_cta_description)
            val liveMarketing = it.resources.getString(R.string.edit_downloads_cta_action)
            setAccessibilityLabels(it, accessibilityAnnouncement, liveMarketing)
        }
    }

    fun setEditMode(isInEditMode: Boolean) {
        adapter?.setAllItemsState(isInEditMode)
    }

    fun hideDoneButton() {
        findDoneMenuItem()?.isVisible = false
        inlineDoneButton?.visibility = View.GONE
    }

    fun setOnDoneClickListener(onClick: () -> Unit) {
        inlineDoneButton?.setOnClickListener(InlineDoneClickListener(onClick))
    }

    fun setOnEditClickListener(onClick: () -> Unit) {
        inlineEditButton?.setOnClickListener(InlineEditClickListener(onClick))
    }

    fun setOnSortClickListener(onClick: () -> Unit) {
        inlineSortButton?.setOnClickListener(InlineSortClickListener(onClick))
    }

    /**
     * The selected sort's title is inserted into the description string, so a screen reader hears
     * the current order as well as the action hint.
     */
    fun updateSortDescription(sortType: DownloadSortType) {
        getSortActionView()?.apply {
            val string = resources.getString(sortType.titleResourceId)
            val description = resources.getString(R.string.sort_cta_description, string)
            val actionHint = resources.getString(R.string.sort_cta_action)
            setAccessibilityLabels(this, description, actionHint)

            // The toolbar menu item gets only the generic action hint as its description, not the
            // sort-specific text set on the action view.
            findSortMenuItem()?.let {
                val contentDescription = resources.getString(R.string.sort_cta_action)
                MenuItemCompat.setContentDescription(it, contentDescription)
            }
        }
    }

    /**
     * Looks for a sorting_title TextView inside the sort control; if that view has no such child
     * the title is silently not shown.
     */
    fun setSortTitle(sortType: DownloadSortType) {
        getSortActionView()?.apply {
            val title = resources.getString(sortType.titleResourceId)

            val sortTitle = findViewById<TextView>(R.id.sorting_title)
            sortTitle?.text = title
        }
    }

    /**
     * Attaching or detaching the helper turns swipe gestures on the list on or off.
     */
    fun setSwipeEnabled(enabled: Boolean) {
        getSwipeToDeleteViewHelper().setAttached(enabled)
    }

    /**
     * Passing null stops list changes from notifying anyone, while empty-state handling still
     * runs.
     */
    fun setOnDoneCallback(onDone: (() -> Unit)?) {
        onDoneCallback = onDone
    }

    fun setOnUndoCallback(onUndo: (() -> Unit)?) {
        onUndoCallback = onUndo
    }

    fun showDoneButton() {
        findDoneMenuItem()?.isVisible = true
        inlineDoneButton?.visibility = View.VISIBLE
    }

    fun showContent() {
        retryContentLoadView.onHidden()
    }

    fun showEditButton() {
        findEditMenuItem()?.isVisible = true
        inlineEditButton?.visibility = View.VISIBLE
    }

    fun showError() {
        retryContentLoadView.onLoading()
    }

    fun showEmptyState() {
        retryContentLoadView.showNoContent()
    }

    fun showSortButton() {
        findSortMenuItem()?.isVisible = true
        inlineSortButton?.visibility = View.VISIBLE
    }

    fun announceEditModeOff() {
        view.announceForAccessibility(view.resources.getString(R.string.edit_mode_off_announcement))
    }

    fun announceEditModeOn() {
        view.announceForAccessibility(view.resources.getString(R.string.edit_mode_on_announcement))
    }

    fun setEditButtonDescription() {
        getEditActionView()?.let {
            val description = view.resources.getString(R.string.menu_action_edit)
            setTooltipText(it, description)
        }
    }

    fun setSortButtonDescription() {
        getSortActionView()?.let {
            val description = view.resources.getString(R.string.menu_action_sort)
            setTooltipText(it, description)
        }
    }

    /**
     * Returns whatever callback is currently stored, possibly null.
     */
    fun getOnDoneCallback() = onDoneCallback

    fun getSwipeToDeleteViewHelper() = swipeToDeleteViewHelper

    fun hideEditButton() {
        findEditMenuItem()?.isVisible = false
        inlineEditButton?.visibility = View.GONE
    }

    fun hideSortButton() {
        findSortMenuItem()?.isVisible = false
        inlineSortButton?.visibility = View.GONE
    }

    fun getEditMode() = adapter?.isEmpty()

    fun isTabletLayout() = DeviceUtils.isTablet(view.resources)

    /**
     * Pending swipe deletions are committed before detaching, so an item awaiting undo is deleted
     * rather than dropped from the pending state unresolved.
     */
    fun clearAdapter() {
        adapter?.commitPendingDeletion()
        recyclerView.adapter = null
    }

    /**
     * An empty list shows the no-content state and leaves any existing adapter in place. A
     * non-empty list always builds a fresh adapter, so per-item state from a previous adapter is
     * not carried over.
     */
    fun populateResults(resultViewModels: List<DownloadViewModel>, messageMarshal: MessageMarshal) {
        if (resultViewModels.isEmpty()) {
            retryContentLoadView.showNoContent()
        } else {
            val newAdapter = DownloadListAdapter(
                resultViewModels,
                messageMarshal,
                theme,
                layoutManager.canScrollHorizontally(),
                LayoutManagerUtils.getSpanCount(layoutManager),
                null,
                ::onListItemsChanged
            )
            // The RecyclerView and the field are set together so list-change handling and edit
            // mode reach the adapter that is on screen.
            recyclerView.adapter = newAdapter
            adapter = newAdapter
        }
    }

    fun updateResults(resultViewModels: List<DownloadViewModel>) {
        // Reads the adapter from the RecyclerView rather than the field, so after clearAdapter it
        // is null and a non-empty update is ignored.
        val existingAdapter = recyclerView.adapter as DownloadListAdapter?

        if (resultViewModels.isEmpty()) {
            showEmptyState()
        } else {
            // Reuses the current adapter instead of rebuilding it, unlike populateResults.
            existingAdapter?.setDownloadList(resultViewModels)
        }
    }

    /**
     * Labels whichever done control exists, inline button first, with a description and a click
     * hint for accessibility.
     */
    fun updateDoneCtaDescription() {
        getDoneActionView()?.let {
            val description = it.resources.getString(R.string.done_cta_description)
            val actionHint = it.resources.getString(R.string.done_cta_action)
            setAccessibilityLabels(it, description, actionHint)
        }
    }

    // Intentionally does nothing for this view.
    fun setOnRetryClickListener(onRetryClicked: (() -> Unit)?) {
    }

    /**
     * The three listener classes behave the same: each ignores the clicked view and just runs the
     * stored lambda, and setting one replaces any earlier listener on that button.
     */
    private class InlineSortClickListener(private val onClick: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            onClick.invoke()
        }
    }

    private class InlineEditClickListener(private val onClick: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            onClick.invoke()
        }
    }

    private class InlineDoneClickListener(private val onClick: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            onClick.invoke()
        }
    }

}
