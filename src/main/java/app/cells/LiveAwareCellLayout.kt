/*
 * Cell layout whose outer layout is fixed but whose item layout and drawable factory depend on
 * whether the item is live.
 */
package app.cells

import app.image4.ArtworkDrawableFactory
import app.image4.ImageDrawableFactory
import app.image4.RoundedDrawableFactory

class LiveAwareCellLayout : CellLayoutProvider {
	override fun getLayoutResId(regularSize: Boolean): Int {
		return R.layout.cell_set
	}

	override fun getItemLayoutResId(isLive: Boolean): Int {
		// For example, isLive true gives the live item layout and, below, a rounded drawable
		// factory. False gives the toggle item layout with artwork.
		return if(isLive) R.layout.cell_item_live else R.layout.cell_item_toggle
	}

	override fun createCellBinder(isLive: Boolean): ImageDrawableFactory {
		return if(isLive) {
			RoundedDrawableFactory()
		} else {
			ArtworkDrawableFactory()
		}
	}
}
