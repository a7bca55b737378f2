/*
 * Holds the title and icon views of one menu row. The icon lookup is nullable, so a row layout may
 * leave it out.
 */
package ui.popupoptions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PopupOptionsMenuItemViewHolder constructor(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.title)
    val iconView = itemView.findViewById<ImageView?>(R.id.icon)
}
