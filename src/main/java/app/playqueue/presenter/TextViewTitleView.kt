/*
 * Implements TitleView by writing the title into the binding's title TextView.
 */
package app.playqueue.presenter

import android.widget.TextView
import app.ui.binding.ImageRecyclerBinding

internal class TextViewTitleView(binding: ImageRecyclerBinding): TitleView {
    private val titleView: TextView = binding.titleView

    override fun setTitle(title: String) {
        titleView.text = title
    }
}
