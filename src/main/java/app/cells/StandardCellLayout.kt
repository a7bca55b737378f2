/*
 * Cell layout that returns the standard cell and standard item layouts whatever the flags are,
 * with a plain artwork drawable factory.
 */
package app.cells

import app.image4.ArtworkDrawableFactory
import app.image4.ImageDrawableFactory

class StandardCellLayout : CellLayoutProvider {

	override fun getLayoutResId(regularSize: Boolean): Int {
		return R.layout.cell_standard
	}

	override fun getItemLayoutResId(isLive: Boolean): Int {
		return R.layout.cell_item_standard
	}

	override fun createCellBinder(isLive: Boolean): ImageDrawableFactory {
		return ArtworkDrawableFactory()
	}
}
