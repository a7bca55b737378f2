/*
 * Contract for a view that accepts an image URL and reports its artwork size in pixels.
 */
package app.textlayout

import android.view.View
import java.net.URL

interface ImageComponent {
    fun setImageUrl(imageUrl: URL?)
    val rootView: View
    val artworkHeight: Int
    val artworkWidth: Int
}
