/*
 * Lets a module fade in its centred view's overlay or scroll to a position.
 */
package app.modules

import androidx.recyclerview.widget.RecyclerView

interface ModuleScrollListener {
    fun fadeInBatchForCentreView(recyclerView: RecyclerView, ignoreIfVisible: Boolean = false)
    fun scrollToPosition(recyclerView: RecyclerView, position: Int)
}
