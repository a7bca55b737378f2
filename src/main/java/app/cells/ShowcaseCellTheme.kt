/*
 * Showcase theme with standard cells and no title renderer. It adds a decorator that fixes the
 * artwork height and a shared footer provider.
 */
package app.cells

import android.content.Context
import app.common2.dimenToPixels
import app.sounds.snap.SnapHelperFactory
import app.textlayout.LayoutParamOverrides
import app.textlayout.TextLayouterFactory
import app.ui.ShowcaseLayoutManagerFactory

class ShowcaseCellTheme : CellTheme(ShowcaseLayoutManagerFactory(), cellLayoutProvider = StandardCellLayout()) {
	private val headerProvider: TextLayouterFactory? = null
	/**
	 * Each createSnapHelper call converts the showcase artwork height dimension to pixels for the
	 * given context and sets only the height.
	 */
	private val artworkDecorator = object : SnapHelperFactory {
		override fun createSnapHelper(context: Context): LayoutParamOverrides {
			return LayoutParamOverrides(height = context.dimenToPixels(R.dimen.showcase_artwork_height))
		}
	}
	/**
	 * Built once, so every getFooterProvider call returns the same instance.
	 */
	private val footerProvider = AnimatorProviderB()

	override fun getHeaderProvider(): TextLayouterFactory? {
		return headerProvider
	}

	override fun getDecoratorFactory(): SnapHelperFactory {
		return artworkDecorator
	}

	override fun getFooterProvider(): AnimatorProviderB {
		return footerProvider
	}
}
