/*
 * Defines a cell theme built from a DialLayoutFactory, a false flag, a CompactCellLayoutProvider
 * and a playable-cell binder provider whose getter builds a new StationCellBinder on each read.
 * Its four factory getters return a null header provider, a decoration factory that sets one
 * dimension, one shared BindingModuleFactory for sections and an AnimatorProviderB footer.
 */
package app.cells

import android.content.Context
import app.common2.dimenToPixels
import app.home.modules.PlayableCellBinder
import app.home.modules.PlayableCellBinderProvider
import app.home.modules.StationCellBinder
import app.modules.BindingModuleFactory
import app.sounds.snap.SnapHelperFactory
import app.textlayout.LayoutParamOverrides
import app.textlayout.TextLayouterFactory
import app.ui.DialLayoutFactory

class ComposeTheme : CellTheme(DialLayoutFactory(), false, CompactCellLayoutProvider(), object : PlayableCellBinderProvider {
    override val binder: PlayableCellBinder
        get() = StationCellBinder()
}) {
    private val adapter: TextLayouterFactory? = null
    private val decorationProvider: SnapHelperFactory = ComposeDecorationProvider()
    private val recyclerPool: BindingModuleFactory = BindingModuleFactory()
    private val animatorProvider: AnimatorProviderB = AnimatorProviderB()

    class ComposeDecorationProvider : SnapHelperFactory {
        override fun createSnapHelper(context: Context): LayoutParamOverrides {
            // Only the sixth argument is given a value: the compose_cell_height dimension
            // converted to pixels. The other five are null.
            return LayoutParamOverrides(null, null, null, null, null, context.dimenToPixels(R.dimen.compose_cell_height))
        }
    }

    override fun getHeaderProvider(): TextLayouterFactory? {
        return adapter
    }

    override fun getDecoratorFactory(): SnapHelperFactory {
        return decorationProvider
    }

    override fun getSectionFactory(): BindingModuleFactory {
        return recyclerPool
    }

    // The return type is narrowed to AnimatorProviderB, and the same instance comes back on every
    // call.
    override fun getFooterProvider(): AnimatorProviderB {
        return animatorProvider
    }
}
