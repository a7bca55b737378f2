/*
 * Binds a fixed list of popup menu items into RecyclerView rows. getItemViewType returns the
 * ordinal of each item's type, and onCreateViewHolder maps it back to one of two row layouts, so
 * DEFAULT and DESTRUCTIVE items get different rows. onBindViewHolder fills in the label, an
 * optional tinted icon, the accessibility delegate and the selection state. A click calls the
 * dismiss callback first and then the item's onSelect.
 */
package ui.popupoptions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder

class PopupOptionsMenuAdapter(
    private val items: List<PopupOptionsMenuItem>,
    private val dismissCallback: () -> Unit,
) : RecyclerView.Adapter<PopupOptionsMenuItemViewHolder>() {
    override fun onBindViewHolder(holder: PopupOptionsMenuItemViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.label
        // iconView is null when a row layout has no icon view, and then the icon is skipped. A
        // missing icon sets INVISIBLE rather than GONE, so the row keeps the icon's space.
        holder.iconView?.apply {
            item.icon?.let {
                visibility = View.VISIBLE
                val icon = ContextCompat.getDrawable(context, it)
                if (item.tint != null && icon != null) {
                    DrawableCompat.setTint(icon, ContextCompat.getColor(context, item.tint))
                }
                setImageDrawable(icon)
            } ?: run {
                visibility = View.INVISIBLE
            }
        }
        item.accessibilityActionDescription?.let {
            holder.itemView.accessibilityDelegate = AccessibilityDelegateBuilder().build(it)
        } ?: run {
            holder.itemView.accessibilityDelegate = null
        }
        item.selected?.let {
            holder.itemView.isSelected = it
        }
        holder.itemView.setOnClickListener {
            onItemClicked(item, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopupOptionsMenuItemViewHolder {
        // The view type is the ordinal of the item's type
        val layoutId = when (PopupOptionsMenuItemType.values()[viewType]) {
            PopupOptionsMenuItemType.DEFAULT -> R.layout.view_row1
            PopupOptionsMenuItemType.DESTRUCTIVE -> R.layout.view_row2
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return PopupOptionsMenuItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    private fun onItemClicked(item: PopupOptionsMenuItem, view: View) {
        dismissCallback.invoke()
        item.onSelect.invoke()
    }
}
