/*
 * Lets PendingDeleteHandler tell its owner to remove or reinsert an item at a position.
 */
package app.editablelist

import app.container4.ScheduleItemCallback

interface EditableListAdapterCallbacks {
	fun onItemRestored(item: ScheduleItemCallback, position: Int)
	fun onItemDeleted(item: ScheduleItemCallback, position: Int)
}
