package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.LayoutInflater
import android.view.ViewGroup
import app.cells.CellLayoutProvider
import app.cells.CellTheme
import com.quarator.sounds.util.DeviceUtils

/**
 * Makes the holder of a download cell: a non-null override replaces the theme's layout provider,
 * whose tablet or phone layout is inflated with the parent's layout params, not attached.
 */
class ListCellViewHolderCreator(
    private val theme: CellTheme,
    private val layoutInflater: LayoutInflater,
    private val cellLayoutOverride: CellLayoutProvider?
) {
    fun create(parent: ViewGroup): DownloadCellViewHolder {
        val isTablet = DeviceUtils.isTablet(parent.context.resources)
        val cellLayout: CellLayoutProvider = cellLayoutOverride ?: theme.cellLayoutProvider
        val view = layoutInflater.inflate(cellLayout.getLayoutResId(isTablet), parent, false)
        return DownloadCellViewHolder(view)
    }
}
