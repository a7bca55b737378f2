package playable.labels

import androidx.recyclerview.widget.RecyclerView
import app.modules.ModuleScrollListener

/**
 * The result may be null, and overlay may be null.
 */
interface OverlayDecorationFactory {
    fun createOverlayDecoration(recyclerView: RecyclerView, overlay: ModuleScrollListener?): RecyclerView.ItemDecoration?
}
