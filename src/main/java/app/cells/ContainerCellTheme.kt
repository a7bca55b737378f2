/*
 * Linear theme with the header flag off and the header cell layout. It returns null from
 * getHeaderProvider and supplies a footer provider.
 */
package app.cells

import app.textlayout.TextLayouterFactory
import app.ui.LinearLayoutManagerFactory

class ContainerCellTheme : CellTheme(LinearLayoutManagerFactory(), false, HeaderCellLayout()) {
	private val headerProvider = null
	/**
	 * Built once, so every getFooterProvider call returns the same AnimatorProviderB instance.
	 */
	private val sectionFactory = AnimatorProviderB()

	override fun getFooterProvider(): AnimatorProviderB {
		return sectionFactory
	}

	override fun getHeaderProvider(): TextLayouterFactory? {
		return headerProvider
	}

}
