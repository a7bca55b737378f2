package app.home.modules

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The common RecyclerView holder of the module and cell views.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
