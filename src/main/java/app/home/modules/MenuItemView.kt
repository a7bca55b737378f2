/*
 * Wraps a list item binding and exposes setters for its label text, the badge container around it,
 * and a divider. Clicks, background and accessibility description all go to the container rather
 * than the label, while typeface is read from and written to the label.
 */
package app.home.modules

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common2.fadeIn
import app.ui.binding.ListItemBinding

class MenuItemView(private val binding: ListItemBinding) : CellView {
    val root: LinearLayout = binding.root

    val icon: ImageView = binding.trailingImage
    /**
     * Reads the label's current typeface on each access.
     */
    val typeface: Typeface get() = title.typeface
    private val title: TextView = binding.labelText
    private val titleContainer: View = binding.badgeLayout
    private val divider: View = binding.divider


    fun setBackgroundSelector(backgroundSelector: Int) {
        titleContainer.setBackgroundResource(backgroundSelector)
    }

    fun setClickListener(onClickListener: ((View) -> Unit)?) {
        // A null function removes the container's click listener; otherwise the function is
        // wrapped in a View.OnClickListener.
        titleContainer.setOnClickListener(onClickListener?.let { listener -> View.OnClickListener { view -> listener(view) } })
    }



    fun setContainerVisibility(visibility: Int) {
        titleContainer.visibility = visibility
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    fun setDescription(description: String) {
        titleContainer.contentDescription = description
    }

    fun setTypeface(typeface: Typeface) {
        title.typeface = typeface
    }

    fun animateDivider() {
        // Only the divider fades in; the label and container are not animated.
        divider.fadeIn()
    }
}
