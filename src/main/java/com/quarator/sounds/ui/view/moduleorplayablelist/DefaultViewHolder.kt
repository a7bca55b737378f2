package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.View

/**
 * A cell holder of a plain list.
 */
class DefaultViewHolder(view: View) : CellViewHolder(view)
