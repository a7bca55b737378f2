/*
 * Presents a list of module view models as a compound list, one cell per module. At construction
 * it subscribes to every module's finished events and forwards each one to the adapter's listener,
 * if one is set. Cells inflate the module layout, and each bind builds a new cell binder with a
 * new theme binder that shares the recycler pool manager. Recycling a holder runs its unbind hook.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quarator.sounds.R
import app.message.core.MessageHandler
import app.cells.RecyclerPoolManager
import app.cells.ThemeBinder
import com.quarator.sounds.ui.view.widget.compoundlist.CompoundListAdapter
import com.quarator.sounds.ui.viewmodel.ModuleViewModel

class ModuleListAdapterForCompoundList(private var moduleViewModels: List<(ModuleViewModel)>,
                        private val messageHandler: MessageHandler,
                        private val onSkipModuleForAccessibility:(View) -> Unit,
                        private val layoutInflater: LayoutInflater,
                        private val recyclerPoolMgr: RecyclerPoolManager): CompoundListAdapter<ModuleViewHolder>() {

    init {
        // Pass each module's finished event on to the adapter's listener
        moduleViewModels.forEach {
            module ->
            module.finishedEvents.subscribe {
                listener()?.onFinished()
            }
        }
    }

    override fun getItemCount(): Int = moduleViewModels.size

    override fun bindViewHolder(holder: ModuleViewHolder, position: Int) {
        val moduleViewModel = moduleViewModels.get(position)
        val themeApplicator = ThemeBinder(recyclerPoolMgr)
        // True only at the final index. With three modules, only position 2 is treated as the last
        // section.
        val isLastSection = (position == getItemCount()-1)
        ModuleRecyclerCellViewBinder(moduleViewModel, messageHandler, themeApplicator, onSkipModuleForAccessibility, isLastSection, layoutInflater).bind(holder)
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        // The parent is passed so the layout params resolve, but the view is not attached, because
        // the list adds the view itself.
        val view = layoutInflater.inflate(R.layout.module, parent, false)
        return ModuleViewHolder(view, messageHandler)
    }

    override fun onViewRecycled(holder: ModuleViewHolder) {
        // The unbind hook is nullable, so a holder without one is recycled with no extra step.
        holder.onUnbind?.invoke()
    }
}
