/*
 * Grid theme that takes its column count from an integer resource and uses the generic cell
 * layout. It renders no header title and adds a decorator that sets equal left and right margins.
 */
package app.cells

import android.content.Context
import app.common2.dimenToPixels
import app.sounds.snap.SnapHelperFactory
import app.textlayout.LayoutParamOverrides
import app.textlayout.TextLayouterFactory
import app.ui.GridLayoutManagerFactory

class ColumnsGridCellTheme : CellTheme(GridLayoutManagerFactory(R.integer.grid_column_count_mobile), cellLayoutProvider = GenericCellLayout()) {
	/**
	 * Shadows the base header field, so getHeaderProvider returns null and no title renderer is
	 * used.
	 */
	private val headerProvider = null
	private val decoratorFactory = object : SnapHelperFactory {
		// Both margins come from the same horizontal margin dimension, converted to pixels with
		// the given context on each call.
		override fun createSnapHelper(context: Context): LayoutParamOverrides {
			val marginHorizontal = R.dimen.content_margin_horizontal
			return LayoutParamOverrides(leftMargin = context.dimenToPixels(marginHorizontal), rightMargin = context.dimenToPixels(marginHorizontal))
		}
	}

	override fun getHeaderProvider(): TextLayouterFactory? {
		return headerProvider
	}

	override fun getDecoratorFactory(): SnapHelperFactory? {
		return decoratorFactory
	}

}
