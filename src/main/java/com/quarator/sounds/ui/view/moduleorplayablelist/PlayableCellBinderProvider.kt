package com.quarator.sounds.ui.view.moduleorplayablelist

/**
 * Supplies the binder for the parts of a playable cell that differ between cell kinds.
 */
interface PlayableCellBinderProvider {
    fun create(): PlayableCellBinder
}
