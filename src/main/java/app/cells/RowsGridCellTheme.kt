/*
 * Responsive grid theme with grid cells and no title renderer. Through ThemeContextCheck it builds
 * an oriented grid spec from the context, item count and span count.
 */
package app.cells

import android.content.Context
import app.textlayout.ItemOverridesSpec
import app.textlayout.OrientedGridSpec
import app.textlayout.TextLayouterFactory
import app.ui.ResponsiveGridLayoutFactory

class RowsGridCellTheme : CellTheme(ResponsiveGridLayoutFactory(R.integer.grid_column_count), cellLayoutProvider = GridCellLayout()), ThemeContextCheck {
	private val headerProvider = null

	override fun getHeaderProvider(): TextLayouterFactory? {
		return headerProvider
	}

	/**
	 * The caller supplies both item count and span count, so this spec adds no resource lookup of
	 * its own here.
	 */
	override fun createLayoutManager(context: Context, itemCount: Int, spanCount: Int): ItemOverridesSpec {
		return OrientedGridSpec(context, itemCount, spanCount)
	}

}
