/*
 * Base configuration for a list cell. Constructor defaults give a linear layout manager factory, a
 * shown header, a toggle cell layout and an item view factory. Subclasses override only the open
 * getters they need. Here every getter returns null except the header getter, which returns a
 * title renderer factory.
 */
package app.cells

import app.home.modules.ItemViewFactory
import app.home.modules.PlayableCellBinderProvider
import app.modules.ModulePresenterFactory
import app.sounds.snap.SnapHelperFactory
import app.textlayout.TextLayouterFactory
import app.textlayout.TitleTextRendererFactory
import app.ui.LayoutManagerFactory
import app.ui.LinearLayoutManagerFactory

abstract class CellTheme(
	val layoutManagerFactory: LayoutManagerFactory = LinearLayoutManagerFactory(),
	val showHeader: Boolean = true,
	val cellLayoutProvider: CellLayoutProvider = ToggleCellLayout(),
	val playableCellBinderProvider: PlayableCellBinderProvider = ItemViewFactory(),
) {
	/**
	 * Created once per theme instance. It is private, so subclasses that hide the title declare
	 * their own null field and override getHeaderProvider.
	 */
	private val headerProvider: TextLayouterFactory? = TitleTextRendererFactory()

	open fun getDecoratorFactory(): SnapHelperFactory? {
		return null
	}

	open fun getSectionFactory(): ModulePresenterFactory? {
		return null
	}

	open fun getFooterProvider(): FooterAdapterProvider? {
		return null
	}

	open fun getHeaderProvider(): TextLayouterFactory? {
		return headerProvider
	}
}
