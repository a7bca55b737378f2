package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.View

/**
 * Holder of the loading spinner cell at the end of a list still being paged in.
 */
class LoadingViewHolder(view: View) : CellViewHolder(view)
