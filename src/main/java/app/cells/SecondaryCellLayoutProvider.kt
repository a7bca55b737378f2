/*
 * Supplies the plain square layout whatever the size flag, with an image item layout and a new
 * ArtworkDrawableFactory as binder.
 */
package app.cells

import android.view.LayoutInflater
import android.view.ViewGroup
import app.image4.ArtworkDrawableFactory
import app.image4.ImageDrawableFactory
import app.textlayout.NowPlayingArtwork

class SecondaryCellLayoutProvider : CellLayoutProvider {
    override fun getLayoutResId(regularSize: Boolean): Int = R.layout.tl_square

    override fun getItemLayoutResId(isLive: Boolean): Int? =
        R.layout.cl_image

    override fun createCellLayout(
        targetLayout: ViewGroup,
        isLive: Boolean
    ): NowPlayingArtwork? {
        // The shared defaults take an inflater from the target's context and call back into
        // inflateCellLayout below.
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
     * Because this binder is not null, the default inflation returns a NowPlayingArtwork instead
     * of null.
     */
    override fun createCellBinder(isLive: Boolean): ImageDrawableFactory =
        ArtworkDrawableFactory()
}
