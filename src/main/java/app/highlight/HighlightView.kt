/*
 * Wraps an ActionItemBinding so a presenter can set the highlight's icon, title, body and action
 * button, and fade or hide the icon, without touching the views directly.
 */
package app.highlight

import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import app.common2.fadeInIfHidden
import app.common2.fadeOut
import app.ui.binding.ActionItemBinding
import com.quarator.sounds.util.Dimensions

class HighlightView(binding: ActionItemBinding) {
    private val context = binding.root.context
    private val imageView = binding.iconImage
    private val titleView = binding.titleText
    private val bodyView = binding.subtitleText
    private val actionButton = binding.actionButton

    fun fadeInImage() {
        imageView.fadeInIfHidden()
    }

    fun hideImage() {
        // INVISIBLE, unlike GONE, keeps the image in the layout, so getDimensions still reports
        // its size after hiding.
        imageView.visibility = View.INVISIBLE
    }

    fun setActionClickListener(onClickListener: () -> Unit) {
        // The presenter's lambda is wrapped so it never receives the clicked View.
        actionButton.setOnClickListener { onClickListener() }
    }

    fun setActionText(text: String) {
        actionButton.text = text
    }

    fun setBodyText(text: String) {
        bodyView.text = text
    }

    fun setImageBitmap(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }

    fun setImageResource(iconResource: Int) {
        // The drawable is loaded through the binding's context, so it resolves against that
        // context's theme.
        imageView.setImageDrawable(ContextCompat.getDrawable(context, iconResource))
    }

    fun setTitleText(text: String) {
        titleView.text = text
    }

    fun fadeOutImage() {
        imageView.fadeOut()
    }

    /**
     * The image view's size in pixels; both are 0 before it has been laid out.
     */
    fun getDimensions(): Dimensions = Dimensions(imageView.width, imageView.height)
}
