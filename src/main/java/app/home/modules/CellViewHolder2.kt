package app.home.modules

import android.view.View

sealed class CellViewHolder2(itemView: View) : BaseViewHolder(itemView) {
    var recycleCallback: (() -> Unit)? = null
}
