package com.quarator.sounds.ui.view.widget.compoundlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One section of a compound list: it makes and binds the holders of its own rows, and tells the
 * list's listener when its content has finished loading, so the list can lay its sections out
 * again.
 */
abstract class CompoundListAdapter<VH : RecyclerView.ViewHolder> {

    /**
     * Told when a section's content has finished loading.
     */
    interface Listener {
        fun onFinished()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun listener(): Listener? = listener

    abstract fun getItemCount(): Int

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun bindViewHolder(holder: VH, position: Int)

    /**
     * Called before a holder is reused for another row.
     */
    open fun onViewRecycled(holder: VH) {}
}
