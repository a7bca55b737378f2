/*
 * Backs a RecyclerView of schedule items whose rows can be removed directly, deleted with a
 * delayed undo, or all switched into edit mode. The list is a read-only List that each change
 * replaces with an edited copy, and a notify call follows each replacement so the view stays in
 * step. Deletes requested through requestDeleteAt go to a PendingDeleteHandler, which calls back
 * here to remove the row at once and to reinsert it on undo. Binding hands each row to
 * DownloadItemBinder and, for a LayoutFactory theme whose isHorizontalScrollable check passes,
 * also applies per-position layout overrides.
 */
package app.editablelist

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cells.CellLayoutProvider
import app.cells.CellTheme
import app.cells.LayoutFactory
import app.container4.DownloadItemViewModel
import app.container4.ScheduleItemCallback
import app.home.modules.DownloadItemBinder
import app.home.modules.DownloadItemViewHolder
import app.home.modules.DownloadListViewHolderCreator
import app.message.core.MessageHandler
import app.ui.util.TokenHandler

class EditableListAdapter(
	downloadList: List<ScheduleItemCallback>,
	private val messageHandler: MessageHandler,
	private val theme: CellTheme,
	private val canScrollHorizontally: Boolean,
	private val spanCount: Int,
	private val cellLayoutProviderOverride: CellLayoutProvider?,
	private val onItemDeleteButtonClick: ((Int) -> Unit)?,
) : RecyclerView.Adapter<DownloadItemViewHolder>() {

	/**
	 * The list itself is replaced by insertItem, removeItem and updateItems rather than edited in
	 * place.
	 */
	private var items: List<ScheduleItemCallback> = downloadList
	/**
	 * Its callbacks edit items and notify the view; the Handler built without a looper argument
	 * uses the constructing thread's looper, so the delayed delete runs on that thread.
	 */
	private val pendingDeleteHandler = PendingDeleteHandler(
		object : EditableListAdapterCallbacks {
			override fun onItemRestored(item: ScheduleItemCallback, position: Int) {
				insertItem(position, item)
				notifyItemInserted(position)
			}

			override fun onItemDeleted(item: ScheduleItemCallback, position: Int) {
				removeItem(item)
				notifyItemRemoved(position)
			}
		},
		TokenHandler(Handler()),
	)

	private fun removeItem(item: ScheduleItemCallback) {
		// remove drops only the first element equal to item.
		items = items.toMutableList().apply { remove(item) }
	}

	private fun insertItem(position: Int, item: ScheduleItemCallback) {
		items = items.toMutableList().apply { add(position, item) }
	}

	val isEmpty: Boolean
		get() = items.isEmpty()

	override fun getItemCount(): Int = items.size

	override fun getItemViewType(position: Int): Int = 0

	override fun onBindViewHolder(holder: DownloadItemViewHolder, position: Int) {
		val item = items[position]
		// Every item must be a DownloadItemViewModel, or this cast throws.
		val downloadItemViewModel = item as DownloadItemViewModel
		val textLayouterFactory = theme.getHeaderProvider()
		val cellLayoutProvider = theme.cellLayoutProvider
		// Looks up the item's index at click time instead of using the bound position, since
		// earlier removals can shift it; a missing item gives -1 and the click is ignored.
		val onItemDeleted: (() -> Unit) = {
			val pos = items.indexOf(item)
			if (pos >= 0) {
				onItemDeleteButtonClick?.invoke(pos)
			}
		}
		DownloadItemBinder(downloadItemViewModel, messageHandler, textLayouterFactory, cellLayoutProvider, onItemDeleted)
			.bind(holder)

		val context = holder.itemView.context
		// If a LayoutFactory is used, we need to apply the modifiers to the layout params
		if (theme is LayoutFactory) {
			if (theme.isHorizontalScrollable(context, canScrollHorizontally)) {
				// A layout manager is built on every bind only to read the overrides for this
				// position.
				val layoutManager = theme.createLayoutManager(context, itemCount, spanCount)
				val modifiers = layoutManager.getItemOverrides(position)
				val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
				modifiers.applyToLayoutParams(layoutParams)
				holder.itemView.layoutParams = layoutParams
			}
		}
	}

	fun cancelPendingDelete() {
		// Runs the pending item's performDelete now and cancels its timer, without restoring the
		// row.
		pendingDeleteHandler.flushPendingDelete()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadItemViewHolder {
		val viewWrapper = DownloadListViewHolderCreator.createItemViewWrapper(
			LayoutInflater.from(parent.context), parent, theme, cellLayoutProviderOverride
		)
		return DownloadListViewHolderCreator(viewWrapper).createHolder()
	}


	override fun onViewRecycled(holder: DownloadItemViewHolder) {
		holder.wrapper.currentContent?.clearImages()
		holder.selectionAction?.invoke()
		super.onViewRecycled(holder)
	}

	fun removeItemAt(adapterPosition: Int) {
		// getOrNull turns an out-of-range position, such as -1 or itemCount, into a no-op.
		val item = items.getOrNull(adapterPosition)
		if (item != null) {
			removeItem(item)
			notifyItemRemoved(adapterPosition)
		}
	}

	fun requestDeleteAt(adapterPosition: Int) {
		val item = items.getOrNull(adapterPosition)
		if (item != null) {
			pendingDeleteHandler.requestDelete(item, adapterPosition)
		}
	}

	fun setEditMode(editMode: Boolean) {
		// Sets selected on every item and rebinds all rows.
		items.forEach { it.selected = editMode }
		notifyDataSetChanged()
	}

	fun commitPendingDelete() {
		// Reinserts the pending item at its saved position and cancels its timer.
		pendingDeleteHandler.undoPendingDelete()
	}

	fun updateItems(newList: List<DownloadItemViewModel>) {
		items = newList
		notifyDataSetChanged()
	}
}
