/*
 * A sealed holder base that adds a settable, nullable no-argument callback.
 */
package app.home.modules

import android.view.View

sealed class DisplayableViewHolder(itemView: View) : BaseViewHolder(itemView) {
    var recycleCallback: (() -> Unit)? = null
}
