/*
 * Defines a linear-list cell theme with SmallLayoutProvider cells, no header provider and
 * horizontal scrolling always reported as true through ThemeContextCheck. It overrides neither the
 * decorator factory nor the footer provider, so CellTheme's own versions apply.
 */
package app.cells

import android.content.Context
import app.textlayout.EdgeSpacingSpec
import app.textlayout.ItemOverridesSpec
import app.textlayout.TextLayouterFactory
import app.ui.LinearLayoutManagerFactory

/**
 * The theme for the small or compact cell form.
 */
class SmallTheme : CellTheme(LinearLayoutManagerFactory(), cellLayoutProvider = SmallLayoutProvider()), ThemeContextCheck {
    private val adapter: TextLayouterFactory? = null

    override fun isHorizontalScrollable(context: Context, regularLayout: Boolean): Boolean {
        return ThemeContextCheck.Defaults.isAvailable(this, context, regularLayout)
    }

    override fun createLayoutManager(context: Context, itemCount: Int, spanCount: Int): ItemOverridesSpec {
        // Spacing is built from the item count and the small_theme_edge_spacing dimension in whole
        // pixels. The span count is not used.
        return EdgeSpacingSpec(itemCount, context.resources.getDimensionPixelSize(R.dimen.small_theme_edge_spacing))
    }

    override fun getHeaderProvider(): TextLayouterFactory? {
        return adapter
    }
}
