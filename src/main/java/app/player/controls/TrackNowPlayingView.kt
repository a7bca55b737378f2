/*
 * Contract for a now-playing strip: track text, artwork and a fade-out.
 */
package app.player.controls

import android.graphics.Bitmap

interface TrackNowPlayingView {
    fun fadeOut()
    fun resetArtwork()
    fun setTrackInfo(artistTitle: String, trackTitle: String?)
    fun setArtwork(bitmap: Bitmap)
}
