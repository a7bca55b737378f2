/*
 * Inflates each list cell and wraps it in a view holder, choosing a loading-spinner layout or the
 * theme's cell layout. Both public methods pass a holder factory to one shared routine, which
 * picks and inflates the layout and then builds the holder.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quarator.sounds.R
import app.cells.CellLayoutProvider
import app.cells.CellTheme
import com.quarator.sounds.util.DeviceUtils

internal class DisplayableListViewHolderCreator(
    private val theme: CellTheme,
    private val showSpinner: Boolean,
    private val layoutInflater: LayoutInflater,
    private val cellLayoutOverride: CellLayoutProvider?
) {
    private fun createViewHolder(parent: ViewGroup, viewType: Int, viewHolderCreator: (View) -> CellViewHolder): CellViewHolder {
        val resources = parent.context.resources
        val isTablet = DeviceUtils.isTablet(resources)

        // View type 2 is the loading spinner cell
        val cellLayoutResourceId = if (showSpinner && viewType == 2) {
            R.layout.cell_loading_spinner
        } else {
            // A provider passed to the constructor takes precedence over the theme's, and the
            // tablet flag lets it return a different layout for tablet-sized screens.
            val cellLayout: CellLayoutProvider = cellLayoutOverride ?: theme.cellLayoutProvider
            cellLayout.getLayoutResId(isTablet)
        }

        // attachToRoot is false because the RecyclerView attaches item views itself; the parent is
        // passed so its layout params apply.
        val view = layoutInflater.inflate(
            cellLayoutResourceId,
            parent,
            false
        )

        // The spinner check is repeated so the spinner layout is always paired with
        // LoadingViewHolder and never with the caller's factory.
        return if (showSpinner && viewType == 2) {
            LoadingViewHolder(view)
        } else {
            viewHolderCreator(view)
        }
    }

    fun onCreateDeletableViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder =
        createViewHolder(parent, viewType) { view -> DeletableViewHolder(view) }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder =
        createViewHolder(parent, viewType) { view -> DefaultViewHolder(view) }
}
