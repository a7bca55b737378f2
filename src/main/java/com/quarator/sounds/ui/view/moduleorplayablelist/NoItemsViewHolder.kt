package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.binding.FrameViewBinding
import com.quarator.sounds.R

/**
 * Holder of the row shown for a module with no items: the container a retry layout is inflated
 * into, the content it replaces and the text that says there is nothing to show.
 */
class NoItemsViewHolder(itemView: View) : ModuleListViewHolder(itemView) {
    private val binding = FrameViewBinding.bind(itemView)
    val container: ViewGroup = binding.container
    val view: View = binding.divider
    val textView: TextView? = binding.root.findViewById(R.id.cellTitle)
}
