package app.header

import android.widget.TextView
import app.ui.binding.TitleBarBinding

/**
 * Implementation of [TitleView] that shows the title in the container title view.
 */
class TitleHeaderView(
    binding: TitleBarBinding
) : TitleView {
    private val titleView: TextView = binding.titleText

    override fun setTitle(title: String?) {
        // A null title leaves the text view empty.
        titleView.text = title
    }
}
