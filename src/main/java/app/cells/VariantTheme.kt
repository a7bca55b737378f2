package app.cells

import android.content.Context
import app.common2.dimenToPixels
import app.featureflags.Edition
import app.modulecomponents.ModuleComponent
import app.modulecomponents.ModuleComponentFactory
import app.modulecomponents.VariantModuleComponent
import app.modules.BindingModuleFactory
import app.modules.ModulePresenterFactory
import app.modules.VariantModuleFactory
import app.sounds.snap.SnapHelperFactory
import app.textlayout.LayoutParamOverrides
import app.textlayout.TextLayouterFactory
import app.ui.DefaultLayoutManagerFactory

class VariantTheme(val variant: Edition) : CellTheme(
    DefaultLayoutManagerFactory(),
    true,
    CompactCellLayoutProvider(),
    object : ModuleComponentFactory {
        /**
         * Each create call returns a new VariantModuleComponent.
         */
        override fun create(): ModuleComponent = VariantModuleComponent()
    }
) {
    // Never assigned in this class, so headerProvider always returns null.
    private var headerLayout: TextLayouterFactory? = null
    private val resourceProvider: SnapHelperFactory = HeaderFactory()
    private val styleProvider: ModulePresenterFactory =
        if (variant == Edition.VARIANT_D) {
            BindingModuleFactory()
        } else {
            VariantModuleFactory(variant)
        }
    private val navigationState: ContainerQueryMapper = ContainerQueryMapper()

    override val headerProvider: TextLayouterFactory? get() = headerLayout

    override val decoratorFactory: SnapHelperFactory = resourceProvider

    override val sectionFactory: ModulePresenterFactory = styleProvider
    override val footerProvider: ContainerQueryMapper = navigationState

    private class HeaderFactory : SnapHelperFactory {
        /**
         * The width is R.dimen.module_divide converted to pixels for this context.
         */
        override fun createSnapHelper(context: Context): LayoutParamOverrides =
            LayoutParamOverrides(
                width = dimenToPixels(context, R.dimen.module_divide)
            )
    }
}
