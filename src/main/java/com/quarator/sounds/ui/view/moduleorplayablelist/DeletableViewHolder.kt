package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.View

/**
 * A cell holder of a list whose items can be removed.
 */
class DeletableViewHolder(view: View) : CellViewHolder(view)
