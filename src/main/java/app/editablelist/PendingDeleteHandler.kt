/*
 * Holds at most one delayed delete for the editable list: a request removes the row through the
 * callbacks and posts a 5000 ms timer keyed by the item's id string, after which performDelete
 * runs. A new request first flushes the earlier one, and undo reinserts the item at its saved
 * position and cancels the timer.
 */
package app.editablelist

import app.container4.ScheduleItemCallback
import app.ui.util.TokenHandler

class PendingDeleteHandler(
	private val editableListAdapterCallbacks: EditableListAdapterCallbacks,
	private val handlerCompatWrapper: TokenHandler<String>,
) {
	companion object

	class PendingDelete(
		val itemViewModel: ScheduleItemCallback,
		val adapterPosition: Int,
	) {
		fun performDelete() {
			itemViewModel.refresh()
		}
	}

	private var pendingDelete: PendingDelete? = null

	private fun clearPendingDelete() {
		pendingDelete?.let {
			// The id string is the handler token; with no token the state is left as it is.
			val token = it.itemViewModel.id?.stringValue
			if (token != null) {
				handlerCompatWrapper.removeCallbacks(token)
				pendingDelete = null
			}
		}
	}

	private fun schedulePendingDelete(newPendingDelete: PendingDelete) {
		val token = newPendingDelete.itemViewModel.id?.stringValue
		if (token != null) {
			pendingDelete = newPendingDelete
			// For example, deleting the item at position 3 and undoing within five seconds puts it
			// back at 3.
			handlerCompatWrapper.postDelayed({
				flushPendingDelete()
			}, token, 5000)
		}
	}

	fun flushPendingDelete() {
		pendingDelete?.performDelete()
		clearPendingDelete()
	}

	fun requestDelete(deletableItemViewModel: ScheduleItemCallback, adapterPosition: Int) {
		flushPendingDelete()

		schedulePendingDelete(
			PendingDelete(
				itemViewModel = deletableItemViewModel,
				adapterPosition = adapterPosition,
			)
		)

		editableListAdapterCallbacks.onItemDeleted(deletableItemViewModel, adapterPosition)
	}

	fun undoPendingDelete() {
		val item = pendingDelete
		if (item != null) {
			editableListAdapterCallbacks.onItemRestored(item.itemViewModel, item.adapterPosition)
		}
		clearPendingDelete()
	}
}
