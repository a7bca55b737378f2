/*
 * Configures a cell theme that lays modules out with a grid factory sized by an integer resource
 * and draws them with wide cells. Whether a module scrolls horizontally is left to the
 * ThemeContextCheck defaults, and each layout spec is a new OrientedPeekingSpec built from the
 * item and span counts.
 */
package app.cells

import android.content.Context
import app.cells.ThemeContextCheck.Defaults
import app.textlayout.ItemOverridesSpec
import app.textlayout.OrientedPeekingSpec
import app.textlayout.TextLayouterFactory
import app.ui.GridLayoutFactory

class CarouselTheme : CellTheme(
    layoutManagerFactory = GridLayoutFactory(R.integer.carousel_expanded_width),
    cellLayoutProvider = WideCellLayoutProvider()
), ThemeContextCheck {
    private var header: TextLayouterFactory? = null

    override fun isHorizontalScrollable(
        context: Context,
        hasHeader: Boolean
    ): Boolean {
        // Passes this theme, the context and the header flag to the shared defaults, so their rule
        // decides the result.
        return Defaults.isAvailable(this, context, hasHeader)
    }

    override fun createLayoutManager(
        context: Context,
        itemCount: Int,
        spanCount: Int
    ): ItemOverridesSpec {
        return OrientedPeekingSpec(context, itemCount, spanCount)
    }

    override fun getHeaderProvider(): TextLayouterFactory? = header
}
