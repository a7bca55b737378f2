/*
 * Shows the current track's titles and artwork in a now-playing binding, fading the root view in
 * on the first setTrackInfo and out on fadeOut. The isShowing flag lets each fade run only on a
 * real change, so repeated track updates leave the view still.
 */
package app.player.controls

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common2.fadeIn
import app.common2.fadeOut
import app.ui.binding.NowPlayingBinding
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.playqueue.NowPlayingViewImpl

class TrackNowPlayingViewImpl(
    binding: NowPlayingBinding
) : TrackNowPlayingView {
    private val artistTitleView: TextView = binding.title
    private val trackTitleView: TextView = binding.subtitle
    private val artworkView: ImageView = binding.artwork
    private val animationView: NowPlayingViewImpl = binding.nowPlayingView
    private val rootView: View = binding.root

    /**
     * True from a fade-in in setTrackInfo until the next fadeOut; it starts false, so the first
     * track info fades in.
     */
    private var isShowing = false

    /**
     * Exactly one of the artwork and the playing animation is visible, and the hidden one uses
     * GONE.
     */
    private fun setArtworkVisible(isVisible: Boolean) {
        artworkView.visibility = if (isVisible) View.VISIBLE else View.GONE
        animationView.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    override fun fadeOut() {
        if (!isShowing) {
            return
        }
        isShowing = false
        rootView.fadeOut()
    }

    override fun resetArtwork() {
        setArtworkVisible(false)
        animationView.showPlaying()
    }

    override fun setTrackInfo(artistTitle: String, trackTitle: String?) {
        artistTitleView.text = artistTitle
        trackTitleView.text = trackTitle
        rootView.contentDescription =
            rootView.resources.getString(R.string.whats_on_cast_playing_cd, trackTitle, artistTitle)

        if (isShowing) {
            return
        }
        isShowing = true
        rootView.fadeIn()
    }

    override fun setArtwork(bitmap: Bitmap) {
        setArtworkVisible(true)
        artworkView.setImageBitmap(bitmap)
    }
}
