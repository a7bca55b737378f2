/*
 * Defers an image load until the component's root view is about to draw, when its artwork view has
 * been measured. It then passes the measured width and height to the caller's load function.
 */
package app.textlayout

import android.view.ViewTreeObserver
import java.net.URL

class ImagePreDrawLoader {
    fun load(imageComponent: ImageComponent, imageUrl: URL?, loadWithDimensions: (Int, Int) -> Unit) {
        imageComponent.rootView.viewTreeObserver.addOnPreDrawListener(PreDrawListener(imageComponent, imageUrl, loadWithDimensions))
    }

    class PreDrawListener(
        private val imageComponent: ImageComponent,
        private val imageUrl: URL?,
        private val loadWithDimensions: (Int, Int) -> Unit
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            imageComponent.setImageUrl(imageUrl)
            val artworkWidth = imageComponent.artworkWidth
            val artworkHeight = imageComponent.artworkHeight

            loadWithDimensions(artworkWidth, artworkHeight)
            // Removing itself makes each load call fire at most once. Returning true lets the
            // current frame go ahead.
            imageComponent.rootView.viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    }
}
