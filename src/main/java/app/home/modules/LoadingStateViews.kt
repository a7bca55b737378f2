/*
 * Exposes a frame binding's root, divider and container views. The title is looked up by id in the
 * root, and setTitle does nothing when no such view exists.
 */
package app.home.modules

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.binding.FrameViewBinding

class LoadingStateViews(binding: FrameViewBinding) : CellView {
    val root: FrameLayout = binding.root
    val content: View = binding.divider
    val retryLoadingModuleContainer: ViewGroup = binding.container
    private val title = root.findViewById<TextView>(R.id.cellTitle)

    fun setTitle(title: String) {
        this.title?.text = title
    }
}
