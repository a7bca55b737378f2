/*
 * Default cell layout for CellTheme. Its outer layout is fixed, while the item layout and drawable
 * factory depend on the live flag.
 */
package app.cells

import app.image4.ArtworkDrawableFactory
import app.image4.ImageDrawableFactory
import app.image4.RoundedDrawableFactory

class ToggleCellLayout : CellLayoutProvider {
	override fun getLayoutResId(regularSize: Boolean): Int {
		return R.layout.cell_set_toggle
	}

	override fun getItemLayoutResId(isLive: Boolean): Int {
		// For example, isLive true gives the live toggle item layout and a rounded drawable
		// factory. False gives the plain toggle item layout with artwork.
		return if(isLive) R.layout.cell_item_live_toggle else R.layout.cell_item_toggle
	}

	override fun createCellBinder(isLive: Boolean): ImageDrawableFactory {
		return if(isLive) {
			RoundedDrawableFactory()
		} else {
			ArtworkDrawableFactory()
		}
	}
}
