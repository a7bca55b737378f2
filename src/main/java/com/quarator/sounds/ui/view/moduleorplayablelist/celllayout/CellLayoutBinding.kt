package com.quarator.sounds.ui.view.moduleorplayablelist.celllayout

import android.view.View

/**
 * Shares the line budget of a cell between its text fields once the cell has been laid out.
 */
interface CellLayoutBinding {
    fun attachPreDrawRender(parentView: View, twoLevel: Boolean)
}
