/*
 * Supplies the expanded square layout for every size, but both its item layout and its binder come
 * from the shared defaults, which return null. So the default inflation stops at the null layout
 * id, and createCellLayout and inflateCellLayout return null without inflating anything.
 */
package app.cells

import android.view.LayoutInflater
import android.view.ViewGroup
import app.cells.CellLayoutProvider.CellLayoutProviderDefaults
import app.image4.ImageDrawableFactory
import app.textlayout.NowPlayingArtwork

class LargeCellLayoutProvider : CellLayoutProvider {
    override fun getLayoutResId(regularSize: Boolean): Int = R.layout.tl_square_expanded

    override fun getItemLayoutResId(isLive: Boolean): Int? =
        CellLayoutProviderDefaults.getDefaultLayoutResId(this, isLive)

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
     * The binder is null, and it is never requested, because the null layout id ends inflation
     * first.
     */
    override fun createCellBinder(isLive: Boolean): ImageDrawableFactory? =
        CellLayoutProviderDefaults.getDefaultCellBinder(this, isLive)
}
