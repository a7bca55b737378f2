package app.cells

import app.textlayout.TextLayouterFactory
import app.ui.ContainerLayoutManagerFactory

/**
 * Positional arguments: the layout manager, then showHeader set to false, then HeaderCellLayout.
 */
class ContainerCellTheme : CellTheme(ContainerLayoutManagerFactory(), false, HeaderCellLayout()) {
	private val headerProvider = null
	private val sectionFactory = AnimatorProviderB()

	override fun getFooterProvider(): AnimatorProviderB {
		return sectionFactory
	}

	override fun getHeaderProvider(): TextLayouterFactory? {
		return headerProvider
	}

}
