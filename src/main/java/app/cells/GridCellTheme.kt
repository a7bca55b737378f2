/*
 * Responsive grid theme that keeps every base default except the layout manager factory. It
 * returns one shared AnimatorProvider as its footer provider.
 */
package app.cells

import app.ui.ResponsiveGridLayoutFactory

class GridCellTheme : CellTheme(ResponsiveGridLayoutFactory(R.integer.detail_screen_grid_columns)), GridLayoutProvider {
	private val sectionFactory = AnimatorProvider()

	override fun getFooterProvider(): AnimatorProvider {
		return sectionFactory
	}
}
