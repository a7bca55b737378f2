/*
 * Holds at most one pending deletion and delays the real delete so it can be undone. removeItem
 * first finalises any earlier pending item, then stores and schedules the new one under its id
 * string and tells the callbacks to hide it. undoDeletion restores the item through the callbacks,
 * while executePendingDeletion deletes it at once. Both paths then cancel the scheduled callback
 * by the same token.
 */
package com.quarator.sounds.ui.view.downloads

import app.ui.util.TokenHandler
import com.quarator.sounds.ui.viewmodel.DeletableItemViewModel

class EditableListAdapterItemDeleter(private val editableListAdapterCallbacks: EditableListAdapterCallbacks,
                                     private val handlerCompatWrapper: TokenHandler<String>) {

    private var pendingDeletion: PendingDeletion? = null

    private fun cancelScheduledDeletion() {
        // The token is the item's id string, so the cancel matches the callback posted in
        // scheduleDeletion.
        pendingDeletion?.itemViewModel?.id?.let {
            handlerCompatWrapper.removeCallbacks(it.stringValue)
            pendingDeletion = null
        }
    }

    private fun scheduleDeletion(deletion: PendingDeletion) {
        // An item with a null id is neither stored nor scheduled.
        deletion.itemViewModel.id?.let {
            pendingDeletion = deletion
            // When the 5000L delay runs out, executePendingDeletion deletes whatever item is
            // pending at that moment.
            handlerCompatWrapper.postDelayed({ executePendingDeletion() }, it.stringValue, 5000L)
        }
    }

    fun executePendingDeletion() {
        pendingDeletion?.let {
            it.deleteItem()
        }
        cancelScheduledDeletion()
    }

    fun removeItem(deletableItemViewModel: DeletableItemViewModel, position: Int) {
        // Finalising first keeps at most one deletion pending.
        executePendingDeletion()
        scheduleDeletion(PendingDeletion(deletableItemViewModel, position))
        editableListAdapterCallbacks.onItemRemoved(deletableItemViewModel, position)
    }

    fun undoDeletion() {
        pendingDeletion?.let {
            editableListAdapterCallbacks.onItemRestored(it.itemViewModel, it.position)
        }
        cancelScheduledDeletion()
    }

    class PendingDeletion(val itemViewModel: DeletableItemViewModel, val position: Int) {
        fun deleteItem() {
            itemViewModel.delete()
        }
    }
}
