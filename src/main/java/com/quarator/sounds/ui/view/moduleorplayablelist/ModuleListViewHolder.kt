package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The common holder of the rows of a module list: modules, menu items, cells, titles and empty rows.
 */
abstract class ModuleListViewHolder(view: View) : RecyclerView.ViewHolder(view)
