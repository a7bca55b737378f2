/*
 * Holds one selectable variant of a flag, plus the diff rules the options list uses: rows match by
 * variant id and are redrawn when any field differs.
 */
package app.flags.ui

import androidx.recyclerview.widget.DiffUtil
import flags.FlagVariantId

data class FlagOptionItem(
    val id: FlagVariantId,
    val title: String,
    val isSelected: Boolean
) {
    companion object {
        val diffCallback = object: DiffUtil.ItemCallback<FlagOptionItem>() {
            override fun areItemsTheSame(oldItem: FlagOptionItem, newItem: FlagOptionItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: FlagOptionItem, newItem: FlagOptionItem): Boolean {
                // Data class equality compares id, title and isSelected, so a change in selection
                // alone counts as changed content.
                return oldItem == newItem
            }
        }
    }
}
