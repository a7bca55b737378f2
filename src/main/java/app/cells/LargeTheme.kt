/*
 * Defines a grid cell theme whose layout manager factory takes its span count from the
 * grid_layout_span_count integer resource and whose cells come from WideCellLayoutProvider. Items
 * are sized by a RegularAspectSpec that receives the constant 0.5625. Decoration passes cell_width
 * for two dimensions. Horizontal scrolling is always reported as true through ThemeContextCheck.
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
 * The theme for the large cell form.
 */
class LargeTheme : CellTheme(GridLayoutManagerFactory(R.integer.grid_layout_span_count), cellLayoutProvider = WideCellLayoutProvider()), ThemeContextCheck {
    /**
     * Always null, so getHeaderProvider reports no header provider.
     */
    private val adapter: TextLayouterFactory? = null
    private val decorationProvider: SnapHelperFactory = LargeDecorationProvider()

    class LargeDecorationProvider : SnapHelperFactory {
        // Passes cell_width in pixels as both of the first two arguments. ThemeBinder writes the
        // result onto the RecyclerView's margin layout params.
        override fun createSnapHelper(context: Context): LayoutParamOverrides {
            return LayoutParamOverrides(context.dimenToPixels(R.dimen.cell_width), context.dimenToPixels(R.dimen.cell_width))
        }
    }

    /**
     * ThemeContextCheck.Defaults returns true for any context and flag, so regularLayout has no
     * effect here.
     */
    override fun isHorizontalScrollable(context: Context, regularLayout: Boolean): Boolean {
        return ThemeContextCheck.Defaults.isAvailable(this, context, regularLayout)
    }

    override fun createLayoutManager(context: Context, itemCount: Int, spanCount: Int): ItemOverridesSpec {
        // Unlike MediumTheme, passes 0.5625 to RegularAspectSpec; the item and span counts play no
        // part.
        return RegularAspectSpec(context, 0.5625f)
    }

    override fun getHeaderProvider(): TextLayouterFactory? {
        return adapter
    }

    override fun getDecoratorFactory(): SnapHelperFactory {
        return decorationProvider
    }

    private companion object
}
