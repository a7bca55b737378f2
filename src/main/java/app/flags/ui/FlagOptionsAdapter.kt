/*
 * Shows a flag's variants as text rows, with the icon tint marking the selected one, and passes
 * the tapped item to the caller's listener; submitted lists are diffed with
 * FlagOptionItem.diffCallback.
 */
package app.flags.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.ui.binding.TextViewBinding

internal class FlagOptionsAdapter(private val flagOptionClickedListener: (FlagOptionItem) -> Unit) :
    ListAdapter<FlagOptionItem, OptionViewHolder>(FlagOptionItem.diffCallback) {

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = getItem(position)
        // The click lambda holds the item from this bind, so a later rebind after a diff replaces
        // it with the current item.
        holder.setOnClick {
            flagOptionClickedListener(item)
        }
        holder.labelView.text = item.title
        holder.setIconTint(item.isSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TextViewBinding.inflate(inflater, parent, false)
        return OptionViewHolder(binding)
    }
}
