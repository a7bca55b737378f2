/*
 * Cell layout that returns the tile cell layout and the shared item layout whatever the flags are,
 * with a plain artwork drawable factory.
 */
package app.cells

import app.image4.ArtworkDrawableFactory
import app.image4.ImageDrawableFactory

class TileCellLayout : CellLayoutProvider {

	override fun getLayoutResId(regularSize: Boolean): Int {
		return R.layout.cell_tile
	}

	override fun getItemLayoutResId(isLive: Boolean): Int {
		return R.layout.cell_item
	}

	override fun createCellBinder(isLive: Boolean): ImageDrawableFactory {
		return ArtworkDrawableFactory()
	}

}
