/*
 * RecyclerView adapter that always shows exactly one item inflated from a layout resource,
 * wrapping it in a SingleItemViewHolder and leaving binding and cleanup to the caller's callbacks.
 * onUnbind runs on recycling, before the superclass handling.
 */
package app.sharing

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SingleItemAdapter(private val layout: Int,
                        private val onBind: (viewHolder: RecyclerView.ViewHolder) -> Unit,
                        private val onUnbind: (viewHolder: RecyclerView.ViewHolder) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBind.invoke(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false for attachToRoot leaves adding the view to the RecyclerView.
        val view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)
        view!!
        return SingleItemViewHolder(view)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        onUnbind.invoke(holder)
        super.onViewRecycled(holder)
    }
}
