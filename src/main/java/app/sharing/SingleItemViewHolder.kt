/*
 * Plain ViewHolder that only holds the inflated view and adds no behavior.
 */
package app.sharing

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SingleItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
