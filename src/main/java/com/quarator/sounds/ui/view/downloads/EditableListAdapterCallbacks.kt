package com.quarator.sounds.ui.view.downloads

import com.quarator.sounds.ui.viewmodel.DeletableItemViewModel

/**
 * Lets EditableListAdapterItemDeleter hide a row when its deletion is scheduled and show it again
 * when the deletion is undone.
 */
interface EditableListAdapterCallbacks {
    fun onItemRemoved(item: DeletableItemViewModel, position: Int)
    fun onItemRestored(item: DeletableItemViewModel, position: Int)
}
