/*
 * Responsive grid theme that uses the top column count resource and grid cells, with no title
 * renderer. Through ThemeContextCheck it builds an oriented grid spec.
 */
package app.cells

import android.content.Context
import app.textlayout.ItemOverridesSpec
import app.textlayout.OrientedGridSpec
import app.textlayout.TextLayouterFactory
import app.ui.ResponsiveGridLayoutFactory

class TopRowsGridCellTheme : CellTheme(ResponsiveGridLayoutFactory(R.integer.grid_column_count_top), cellLayoutProvider = GridCellLayout()), ThemeContextCheck {
	private val headerProvider = null

	override fun getHeaderProvider(): TextLayouterFactory? {
		return headerProvider
	}

	/**
	 * The spec is built fresh on each call from the given context, item count and span count.
	 */
	override fun createLayoutManager(context: Context, itemCount: Int, spanCount: Int): ItemOverridesSpec {
		return OrientedGridSpec(context, itemCount, spanCount)
	}
}
