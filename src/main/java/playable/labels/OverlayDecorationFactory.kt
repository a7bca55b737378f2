/*
 * Declares how to build a RecyclerView accessibility delegate from a list and an optional scroll
 * listener; the result may be null.
 */
package playable.labels

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate
import app.modules.ModuleScrollListener

interface OverlayDecorationFactory {
    fun createOverlayDecoration(recyclerView: RecyclerView, overlay: ModuleScrollListener?): RecyclerViewAccessibilityDelegate?
}
