/*
 * Headerless linear theme with compact cells. Through ThemeContextCheck it builds an edge spacing
 * spec from the item count and the edge cell spacing dimension.
 */
package app.cells

import android.content.Context
import app.textlayout.EdgeSpacingSpec
import app.textlayout.ItemOverridesSpec
import app.ui.LinearLayoutFactory

class CompactEdgeCellTheme : CellTheme(LinearLayoutFactory(), showHeader = false, cellLayoutProvider = CompactCellLayout()), ThemeContextCheck {
	/**
	 * The spacing is resolved to whole pixels from the context's resources on every call.
	 */
	override fun createLayoutManager(context: Context, itemCount: Int, spanCount: Int): ItemOverridesSpec {
		return EdgeSpacingSpec(itemCount, context.resources.getDimensionPixelSize(R.dimen.edge_cell_spacing))
	}
}
