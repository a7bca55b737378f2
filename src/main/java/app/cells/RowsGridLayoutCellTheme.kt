/*
 * Fixed-span grid theme that takes its span count from a resource and keeps the other base
 * defaults. It returns one shared AnimatorProvider as its footer provider.
 */
package app.cells

import app.ui.GridLayoutManagerFactory

class RowsGridLayoutCellTheme : CellTheme(GridLayoutManagerFactory(R.integer.detail_screen_grid_span_count)), GridLayoutProvider {

	private val sectionFactory = AnimatorProvider()

	override fun getFooterProvider(): AnimatorProvider {
		return sectionFactory
	}
}
