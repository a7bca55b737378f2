package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.modules.CellViewHolder as ModuleRowViewHolder
import app.home.modules.ModuleView
import app.message.core.MessageHandler
import app.ui.binding.PageBinding
import app.ui.state.ViewStateController

/**
 * Holder of a module row: its title, view-all link and the inner list of the module's items, with
 * the retry, loading and no-content states in the footer. The running list's holder of the same
 * row, [moduleCellViewHolder], shares its views, so the running theme binder and module presenters
 * bind it.
 */
class ModuleViewHolder(view: View, val messageHandler: MessageHandler) : ModuleListViewHolder(view) {

    private val binding = PageBinding.bind(view)

    val moduleCellViewHolder = ModuleRowViewHolder(ModuleView(binding), messageHandler)

    val recyclerView: RecyclerView = moduleCellViewHolder.itemViewWrapper.recyclerView
    val titleView: TextView = binding.panelBinding.textView
    val viewAllLinkView: TextView = binding.panelBinding.fadeTextView
    val moduleContainer: ViewGroup = moduleCellViewHolder.itemViewWrapper.container
    val retryContainer: View = moduleCellViewHolder.itemViewWrapper.retryLayout
    val descriptionView: TextView = binding.footerBinding.firstLabel

    /**
     * The footer's states at first; a module with its own empty-state layout replaces them.
     */
    var retryView: ViewStateController
        get() = moduleCellViewHolder.itemViewWrapper.presenter
        set(value) {
            moduleCellViewHolder.itemViewWrapper.presenter = value
        }

    /**
     * A view a module presenter puts in the module; removed again on unbind.
     */
    var placeholderView: View?
        get() = moduleCellViewHolder.cellView
        set(value) {
            moduleCellViewHolder.cellView = value
        }

    /**
     * The module list this row sits in, and the row's position there.
     */
    var parentRecyclerView: RecyclerView?
        get() = moduleCellViewHolder.recyclerView
        set(value) {
            moduleCellViewHolder.recyclerView = value
        }
    var itemPosition: Int?
        get() = moduleCellViewHolder.itemPosition
        set(value) {
            moduleCellViewHolder.itemPosition = value
        }

    /**
     * Run by the adapter when the holder is recycled.
     */
    var onUnbind: (() -> Unit)? = null
}
