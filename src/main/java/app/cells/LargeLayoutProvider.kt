/*
 * Supplies large-cell layout resources and an ArtworkDrawableFactory binder to CellLayoutProvider
 * callers. Creating and inflating the cell layout are both handed to the
 * CellLayoutProviderDefaults helpers, with this provider passed as their first argument.
 */
package app.cells

import android.view.LayoutInflater
import android.view.ViewGroup
import app.image4.ArtworkDrawableFactory
import app.image4.ImageDrawableFactory
import app.textlayout.NowPlayingArtwork

class LargeLayoutProvider : CellLayoutProvider {
    /**
     * Returns cell_large whatever the size flag is. getItemLayoutResId likewise returns
     * cell_large_item for live and non-live items alike.
     */
    override fun getLayoutResId(regularSize: Boolean): Int {
        return R.layout.cell_large
    }

    override fun getItemLayoutResId(isLive: Boolean): Int {
        return R.layout.cell_large_item
    }

    public override fun createCellLayout(
        group: ViewGroup,
        regularLayout: Boolean,
    ): NowPlayingArtwork? {
        return CellLayoutProvider.CellLayoutProviderDefaults.createLayoutFromGroup(this, group, regularLayout)
    }

    public override fun inflateCellLayout(
        inflater: LayoutInflater,
        group: ViewGroup,
        attachToRoot: Boolean,
    ): NowPlayingArtwork? {
        return CellLayoutProvider.CellLayoutProviderDefaults.inflateLayout(this, inflater, group, attachToRoot)
    }

    /**
     * Each call returns a new ArtworkDrawableFactory, whatever the isLive flag.
     */
    override fun createCellBinder(isLive: Boolean): ImageDrawableFactory {
        return ArtworkDrawableFactory()
    }
}
