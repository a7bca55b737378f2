/*
 * Holds a module cell's wrapper and message handler, plus list, position, cell view and recycle
 * callback fields that all start null.
 */
package app.home.modules

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.message.core.MessageHandler

class CellViewHolder(val itemViewWrapper: ModuleView, val messageHandler: MessageHandler): BaseViewHolder(itemViewWrapper.root) {
    var recyclerView: RecyclerView? = null
    var itemPosition: Int? = null
    var cellView: View? = null
    var recycleCallback: (() -> Unit)? = null
}
