/*
 * Linear theme with tile cells and no title renderer. Through ThemeContextCheck it builds an edge
 * spacing spec sized by the item count.
 */
package app.cells

import android.content.Context
import app.textlayout.EdgeSpacingSpec
import app.textlayout.ItemOverridesSpec
import app.textlayout.TextLayouterFactory
import app.ui.LinearLayoutFactory

class EdgeCellTheme : CellTheme(LinearLayoutFactory(), cellLayoutProvider = TileCellLayout()), ThemeContextCheck {
	/**
	 * Shadows the base field, so no title renderer is returned even though showHeader keeps its
	 * default of true.
	 */
	private val headerProvider = null

	override fun getHeaderProvider(): TextLayouterFactory? {
		return headerProvider
	}

	/**
	 * The spacing is the edge cell spacing dimension, read in whole pixels on each call.
	 */
	override fun createLayoutManager(context: Context, itemCount: Int, spanCount: Int): ItemOverridesSpec {
		return EdgeSpacingSpec(itemCount, context.resources.getDimensionPixelSize(R.dimen.edge_cell_spacing))
	}

}
