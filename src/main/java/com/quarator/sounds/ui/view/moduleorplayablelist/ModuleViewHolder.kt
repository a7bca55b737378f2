package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.message.core.MessageHandler
import app.ui.binding.PageBinding
import app.ui.state.DefaultViewState
import app.ui.state.ViewStateController

/**
 * Holder of a module row: its title, view-all link and the inner list of the module's items, with
 * the retry, loading and no-content states in the footer.
 */
class ModuleViewHolder(view: View, val messageHandler: MessageHandler) : ModuleListViewHolder(view) {

    private val binding = PageBinding.bind(view)

    val recyclerView: RecyclerView = binding.recyclerView
    val titleView: TextView = binding.panelBinding.textView
    val viewAllLinkView: TextView = binding.panelBinding.fadeTextView
    val moduleContainer: ViewGroup = binding.contentLayout
    val retryContainer: View = binding.footerBinding.root
    val descriptionView: TextView = binding.footerBinding.firstLabel
    val retryView: ViewStateController = DefaultViewState(binding.footerBinding, recyclerView)

    /**
     * A view shown in the module while its items load; removed again on unbind.
     */
    var placeholderView: View? = null

    /**
     * The module list this row sits in, and the row's position there.
     */
    var parentRecyclerView: RecyclerView? = null
    var itemPosition: Int? = null

    /**
     * Run by the adapter when the holder is recycled.
     */
    var onUnbind: (() -> Unit)? = null
}
