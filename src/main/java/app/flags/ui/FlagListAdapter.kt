/*
 * Shows FlagListItem entries, diffed with FlagListItem.DIFF_CALLBACK. Each item's layoutRes is
 * also its view type. onCreateViewHolder turns that id into a flag card or header holder, and
 * onBindViewHolder hands the item and holder to FlagItemBinder.
 */
package app.flags.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.ui.binding.ConstraintCardBinding
import app.ui.binding.LinearTextBinding

class FlagListAdapter(private val flagClickedListener: (FlagListItem.Flag) -> Unit) :
    ListAdapter<FlagListItem, ItemViewHolder>(FlagListItem.DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val listItem = getItem(position)
        FlagItemBinder(listItem).bind(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            R.layout.constraint_card -> {
                val binding =
                    ConstraintCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Only flag cards get the click listener; header rows get none.
                ItemViewHolder.FlagViewHolder(binding, flagClickedListener)
            }
            R.layout.linear_text -> {
                val binding =
                    LinearTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ItemViewHolder.HeaderViewHolder(binding)
            }
            else -> throw IllegalStateException("Unrecognised viewType")
        }
    }

    /**
     * The layout id lets onCreateViewHolder switch on it directly, and any layoutRes other than
     * the two it handles throws IllegalStateException.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).layoutRes
    }
}
