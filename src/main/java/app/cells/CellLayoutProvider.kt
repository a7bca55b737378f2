package app.cells

import android.view.LayoutInflater
import android.view.ViewGroup
import app.image4.ImageDrawableFactory
import app.textlayout.NowPlayingArtwork

/**
 * Supplies the outer cell layout, the inner item layout and its binder. Every provider here sends
 * createCellLayout and inflateCellLayout through CellLayoutProviderDefaults.
 */
interface CellLayoutProvider {

    /**
     * Layout resource id for the cell; [regularSize] picks between sizes where a
     * provider has more than one.
     */
    fun getLayoutResId(regularSize: Boolean): Int

    /**
     * Layout resource id inflated by [inflateCellLayout], or null for none.
     */
    fun getItemLayoutResId(isLive: Boolean): Int? = CellLayoutProviderDefaults.getDefaultLayoutResId(this, isLive)

    /**
     * Creates the cell layout for [targetLayout] with an inflater from its context.
     */
    fun createCellLayout(
        targetLayout: ViewGroup,
        isLive: Boolean
    ): NowPlayingArtwork? = CellLayoutProviderDefaults.createLayoutFromGroup(this, targetLayout, isLive)

    /**
     * Inflates the item layout and pairs it with the cell binder; null if either is missing.
     */
    fun inflateCellLayout(
        inflater: LayoutInflater,
        targetLayout: ViewGroup,
        isLive: Boolean
    ): NowPlayingArtwork? = CellLayoutProviderDefaults.inflateLayout(this, inflater, targetLayout, isLive)

    /**
     * Binder for the inflated item layout, or null for none.
     */
    fun createCellBinder(isLive: Boolean): ImageDrawableFactory? = CellLayoutProviderDefaults.getDefaultCellBinder(this, isLive)

    /**
     * Default implementations shared by the providers.
     */
    object CellLayoutProviderDefaults {
        fun inflateLayout(
            provider: CellLayoutProvider,
            inflater: LayoutInflater,
            targetLayout: ViewGroup,
            isLive: Boolean,
        ): NowPlayingArtwork? {
            val layoutId = provider.getItemLayoutResId(isLive)
            return if (layoutId != null) {
                // attachToRoot is false, so the view takes targetLayout's layout params but is not
                // added to it. The caller attaches it.
                val cellView = inflater.inflate(layoutId, targetLayout, false)
                // The binder is fetched only after inflating, so a null binder still costs one
                // inflation whose view is then dropped.
                val binding = provider.createCellBinder(isLive)
                if (binding != null) {
                    NowPlayingArtwork(cellView, binding)
                } else {
                    null
                }
            } else null
        }

        // The inflater comes from the target's context, so that context's theme applies to the
        // inflated view.
        fun createLayoutFromGroup(
            provider: CellLayoutProvider,
            targetLayout: ViewGroup,
            isLive: Boolean,
        ): NowPlayingArtwork? {
            val inflater = LayoutInflater.from(targetLayout.context)
            return provider.inflateCellLayout(inflater, targetLayout, isLive)
        }

        // Always null, so a provider that uses this has no item layout and inflateLayout returns
        // null for it.
        fun getDefaultLayoutResId(
            provider: CellLayoutProvider,
            isLive: Boolean,
        ): Int? = null

        // Always null, so inflateLayout returns null for a provider that uses this.
        fun getDefaultCellBinder(
            provider: CellLayoutProvider,
            isLive: Boolean,
        ): ImageDrawableFactory? = null
    }
}
