/*
 * Supplies square cells, choosing an expanded or a small layout from the size flag, with an image
 * item layout and a new ArtworkDrawableFactory binder. Cell creation goes through the shared
 * defaults: an inflater from the target's context inflates the item layout unattached, and the
 * result is then paired with the binder.
 */
package app.cells

import android.view.LayoutInflater
import android.view.ViewGroup
import app.image4.ArtworkDrawableFactory
import app.image4.ImageDrawableFactory
import app.textlayout.NowPlayingArtwork

class RegularCellLayoutProvider : CellLayoutProvider {
    /**
     * true selects tl_square_expanded and false selects tl_square_small.
     */
    override fun getLayoutResId(regularSize: Boolean): Int = if (regularSize) {
        R.layout.tl_square_expanded
    } else {
        R.layout.tl_square_small
    }

    override fun getItemLayoutResId(isLive: Boolean): Int? =
        R.layout.cl_image
    override fun createCellLayout(
        targetLayout: ViewGroup,
        isLive: Boolean
    ): NowPlayingArtwork? {
        return CellLayoutProvider.CellLayoutProviderDefaults
            .createLayoutFromGroup(this, targetLayout, isLive)
    }

    override fun inflateCellLayout(
        inflater: LayoutInflater,
        targetLayout: ViewGroup,
        isLive: Boolean
    ): NowPlayingArtwork? =
        CellLayoutProvider.CellLayoutProviderDefaults
            .inflateLayout(this, inflater, targetLayout, isLive)
    /**
     * Because this binder is never null, inflation yields a NowPlayingArtwork rather than null.
     */
    override fun createCellBinder(isLive: Boolean): ImageDrawableFactory =
        ArtworkDrawableFactory()
}
