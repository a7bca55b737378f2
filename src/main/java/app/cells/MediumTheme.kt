/*
 * Defines a grid cell theme that matches LargeTheme except in two places. Its cells use
 * GridCellLayout, and its item spec is a RegularAspectSpec built from the context alone, with no
 * constant passed. The span count comes from the grid_layout_span_count resource, and horizontal
 * scrolling is always reported as true.
 */
package app.cells

import android.content.Context
import app.common2.dimenToPixels
import app.sounds.snap.SnapHelperFactory
import app.textlayout.ItemOverridesSpec
import app.textlayout.LayoutParamOverrides
import app.textlayout.RegularAspectSpec
import app.textlayout.TextLayouterFactory
import app.ui.GridLayoutManagerFactory

/**
 * The theme for the medium cell form.
 */
class MediumTheme : CellTheme(GridLayoutManagerFactory(R.integer.grid_layout_span_count), cellLayoutProvider = GridCellLayout()), ThemeContextCheck {
    /**
     * Always null, so getHeaderProvider reports no header provider.
     */
    private val adapter: TextLayouterFactory? = null
    private val decorationProvider: SnapHelperFactory = MediumDecorationProvider()

    class MediumDecorationProvider : SnapHelperFactory {
        override fun createSnapHelper(context: Context): LayoutParamOverrides {
            // Passes cell_width in pixels for both of the first two arguments, the same values as
            // LargeTheme.
            return LayoutParamOverrides(context.dimenToPixels(R.dimen.cell_width), context.dimenToPixels(R.dimen.cell_width))
        }
    }

    /**
     * The result is true for any context and flag.
     */
    override fun isHorizontalScrollable(context: Context, regularLayout: Boolean): Boolean {
        return ThemeContextCheck.Defaults.isAvailable(this, context, regularLayout)
    }

    override fun createLayoutManager(context: Context, itemCount: Int, spanCount: Int): ItemOverridesSpec {
        // Item and span counts do not affect the spec.
        return RegularAspectSpec(context)
    }

    override fun getHeaderProvider(): TextLayouterFactory? {
        return adapter
    }

    override fun getDecoratorFactory(): SnapHelperFactory {
        return decorationProvider
    }
}
