/*
 * Wraps a grid item's root view and drives its artwork, background image and now-playing
 * indicator. Each child view is looked up with findViewById on every access rather than cached.
 * All of them except the main artwork view are nullable, so calls on an absent view do nothing.
 * The artwork and background views keep the image URL in their tag. setImageUrl and
 * setBackgroundImageUrl clear the image and store the URL there, and hasArtworkUrl and
 * hasBackgroundImageUrl compare against that tag.
 */
package app.textlayout

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.common2.fadeIn
import app.common2.fadeOutIfVisible
import app.common2.showWithAlpha
import app.image4.ImageDrawableFactory
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.playqueue.NowPlayingViewImpl
import java.net.URL

class NowPlayingArtwork(
    override val rootView: View,
    val imageFactory: ImageDrawableFactory
) : ImageComponent {

    private val topImageView: ImageView? get() = rootView.findViewById(R.id.artwork_top)
    private val nowPlayingView: NowPlayingViewImpl?
        get() = rootView.findViewById(R.id.grid_item_now_playing)

    private val placeholderView: View? get() = rootView.findViewById(R.id.grid_item_now_playing_placeholder)
    /**
     * Declared non-null, unlike its siblings, so the layout is expected to contain R.id.artwork.
     */
    private val artworkView: ImageView get() = rootView.findViewById(R.id.artwork)
    private val backgroundImageView: ImageView? get() = rootView.findViewById(R.id.grid_item_background_image)
    val progressBar: ProgressBar? get() = rootView.findViewById(R.id.grid_item_progress)

    fun fadeInArtwork(alphaStrength: Float = 1F) {
        artworkView.fadeIn(alphaStrength = alphaStrength)
    }

    fun showBackground() {
        backgroundImageView?.showWithAlpha()
    }

    fun hasBackgroundImageUrl(imageURL: URL?): Boolean {
        // Compares with ==, so a null URL matches an unset tag, and it also matches when the
        // background view is missing.
        return backgroundImageView?.tag == imageURL
    }

    fun setArtworkAlpha(alphaStrength: Float = 1f) {
        artworkView.showWithAlpha(alphaStrength)
    }

    override fun setImageUrl(imageURL: URL?) {
        artworkView.run {
            setImageBitmap(null)
            tag = imageURL
        }
    }

    /**
     * These are measured sizes, so they stay zero until the view has had a measure pass.
     * ImagePreDrawLoader reads them at pre-draw for that reason.
     */
    override val artworkHeight: Int
        get() = artworkView.measuredHeight
    override val artworkWidth: Int
        get() = artworkView.measuredWidth

    fun clearImages() {
        artworkView.setImageDrawable(null)
        backgroundImageView?.setImageDrawable(null)
        // Only hides the indicator's own content. The placeholder's visibility is left as it is,
        // unlike in hideNowPlaying.
        nowPlayingView?.hide()
    }

    fun hideNowPlaying() {
        nowPlayingView?.apply { visibility = View.GONE }
        placeholderView?.apply { visibility = View.GONE }
    }

    fun stopNowPlayingIndicator() {
        nowPlayingView?.showPaused()
    }

    fun resetTopImage() {
        topImageView?.run {
            fadeOutIfVisible()
        }
    }

    fun showNowPlaying() {
        nowPlayingView?.apply { visibility = View.VISIBLE }
        placeholderView?.apply { visibility = View.VISIBLE }
    }

    fun startNowPlayingIndicator() {
        nowPlayingView?.showPlaying()
    }

    fun setArtwork(drawable: Drawable) {
        artworkView.setImageDrawable(drawable)
    }

    fun setBackgroundDrawable(drawable: Drawable) {
        backgroundImageView?.setImageDrawable(drawable)
    }

    fun fadeInBackground() {
        backgroundImageView?.fadeIn()
    }

    fun setBackgroundImageUrl(imageURL: URL?) {
        backgroundImageView?.run { setImageBitmap(null) }
        backgroundImageView?.run { tag = imageURL }
    }

    fun hasArtworkUrl(imageURL: URL?): Boolean {
        return artworkView.tag == imageURL
    }
}
