/*
 * Builds a carousel cell theme whose section presenter depends on the variant: VARIANT_D gets a
 * BindingModuleFactory, and any other variant gets a CliveModuleFactory for that variant. It uses
 * compact cells, passes true to CellTheme, and binds playable cells with a new StationCellBinder
 * on each read. Its decorator factory makes layout overrides whose width is a dimension resource
 * in pixels.
 */
package app.cells

import android.content.Context
import app.common2.dimenToPixels
import app.featureflags.CliveVariant
import app.home.modules.PlayableCellBinder
import app.home.modules.PlayableCellBinderProvider
import app.home.modules.StationCellBinder
import app.modules.BindingModuleFactory
import app.modules.CliveModuleFactory
import app.modules.ModulePresenterFactory
import app.sounds.snap.SnapHelperFactory
import app.textlayout.LayoutParamOverrides
import app.textlayout.TextLayouterFactory
import app.ui.CarouselLayoutFactory

class VariantTheme(val variant: CliveVariant) : CellTheme(
    CarouselLayoutFactory(),
    true,
    CompactCellLayoutProvider(),
    object : PlayableCellBinderProvider {
        /**
         * Each read returns a new StationCellBinder.
         */
        override val binder: PlayableCellBinder
            get() = StationCellBinder()
    }
) {
    private var headerLayout: TextLayouterFactory? = null
    // Created once for each theme, so every getDecoratorFactory call returns this same instance.
    private val resourceProvider: SnapHelperFactory = HeaderFactory()
    private val styleProvider: ModulePresenterFactory =
        if (variant == CliveVariant.VARIANT_D) {
            BindingModuleFactory()
        } else {
            CliveModuleFactory(variant)
        }
    private val navigationState: AnimatorProviderB = AnimatorProviderB()

    override fun getHeaderProvider(): TextLayouterFactory? = headerLayout

    override fun getDecoratorFactory(): SnapHelperFactory = resourceProvider

    override fun getSectionFactory(): ModulePresenterFactory = styleProvider
    override fun getFooterProvider(): AnimatorProviderB = navigationState

    private class HeaderFactory : SnapHelperFactory {
        /**
         * Converts R.dimen.module_divide to pixels against the given context on each call.
         */
        override fun createSnapHelper(context: Context): LayoutParamOverrides =
            LayoutParamOverrides(
                width = context.dimenToPixels(R.dimen.module_divide)
            )
    }
}
