/*
 * Contract for the player header: titles, artwork and programme image with placeholder variants,
 * click listeners, and a content description. PlayerArtworkPresenter implements it, and
 * PlayerComponents exposes it as artwork.
 */
package app.player.controls

import android.graphics.Bitmap

interface PlayerHeaderView {
    fun reset()

    fun showLoadingTitle()

    fun setArtwork(image: Bitmap)

    fun setArtworkClickListener(onClick: () -> Unit)

    fun setTitles(top: String?, middle: String?, bottom: String?, stationTitle: String?)

    fun showPlaceholderTitle()

    fun setMoreInfoListener(moreInfoListener: (() -> Unit)?)

    fun setStationClickListener(onClick: () -> Unit)

    fun setContentDescription(contentDescription: String)

    fun showPlaceholderArtwork()

    fun setProgrammeImage(image: Bitmap)

    fun showPlaceholderProgrammeImage()
}
