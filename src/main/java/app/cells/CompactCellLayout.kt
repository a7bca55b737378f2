/*
 * Cell layout that ignores its size and live flags. It returns the compact cell and compact item
 * layouts and a plain artwork drawable factory.
 */
package app.cells

import app.image4.ArtworkDrawableFactory
import app.image4.ImageDrawableFactory

class CompactCellLayout : CellLayoutProvider {

	override fun getLayoutResId(regularSize: Boolean): Int {
		return R.layout.cell_compact
	}

	override fun getItemLayoutResId(isLive: Boolean): Int {
		return R.layout.cell_item_compact
	}

	override fun createCellBinder(isLive: Boolean): ImageDrawableFactory {
		return ArtworkDrawableFactory()
	}
}
