package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.View
import android.widget.TextView
import app.ui.binding.ConstraintTextBinding

/**
 * Holder of a module's title row: the title text and the row that holds it.
 */
class TitleViewHolder(view: View) : ModuleListViewHolder(view) {
    private val binding = ConstraintTextBinding.bind(view)
    val container: View = view
    val titleView: TextView = binding.textView
}
