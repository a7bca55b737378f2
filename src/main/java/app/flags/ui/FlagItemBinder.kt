/*
 * Binds one flag list item into a view holder, picking the branch by holder type: flag holders get
 * the flag, its title and an optional subtitle, and header holders get a section title resource.
 */
package app.flags.ui

import app.home.modules.CellBinder

internal class FlagItemBinder(private val item: FlagListItem) : CellBinder<ItemViewHolder> {
    private fun bindFlag(item: FlagListItem.Flag, holder: ItemViewHolder.FlagViewHolder) {
        // A null subtitle hides the subtitle view instead of leaving it as it was.
        if (item.subtitle != null) {
            holder.setSubtitle(item.subtitle)
            holder.showSubtitle()
        } else {
            holder.hideSubtitle()
        }
    }

    override fun bind(holder: ItemViewHolder) {
        when (holder) {
            is ItemViewHolder.FlagViewHolder -> {
                // Throws ClassCastException if the item kind does not match the holder kind; after
                // it, item is smart-cast to Flag.
                item as FlagListItem.Flag
                holder.setFlag(item)
                holder.setTitle(item.title)
                bindFlag(item, holder)
            }
            is ItemViewHolder.HeaderViewHolder -> {
                item as FlagListItem.Header
                holder.setSectionTitle(item.sectionTitleRes)
            }
        }
    }
}
