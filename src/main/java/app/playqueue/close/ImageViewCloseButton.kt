/*
 * Adapts an ImageView to CloseButtonView, running the callback whenever the image is clicked.
 */
package app.playqueue.close

import android.widget.ImageView

class ImageViewCloseButton(private val closeButton: ImageView) :
    CloseButtonView {
    override fun setOnCloseClickListener(onClickListener: () -> Unit) =
        closeButton.setOnClickListener { onClickListener() }
}
