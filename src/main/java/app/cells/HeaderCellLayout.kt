/*
 * Cell layout that returns the header cell and header item layouts whatever the flags are, with a
 * plain artwork drawable factory.
 */
package app.cells

import app.image4.ArtworkDrawableFactory
import app.image4.ImageDrawableFactory

class HeaderCellLayout : CellLayoutProvider {
	override fun getLayoutResId(regularSize: Boolean): Int {
		return R.layout.cell_header
	}

	override fun getItemLayoutResId(isLive: Boolean): Int {
		return R.layout.cell_item_header
	}

	override fun createCellBinder(isLive: Boolean): ImageDrawableFactory {
		return ArtworkDrawableFactory()
	}
}
