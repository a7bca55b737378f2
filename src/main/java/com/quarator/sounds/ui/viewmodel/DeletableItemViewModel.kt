package com.quarator.sounds.ui.viewmodel

import com.quarator.sounds.playback.Vpid

/**
 * A list row that can be deleted from an editable list. An item with a null id cannot be
 * scheduled for deletion.
 */
interface DeletableItemViewModel {
    val id: Vpid?

    /**
     * The row's selection in edit mode; null when it has none.
     */
    var flag: Boolean?

    fun setEditMode(isEditMode: Boolean) {
        flag = isEditMode
    }

    fun delete()
}
