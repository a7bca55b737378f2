/*
 * Maps module definitions and module items to a CellTheme by first choosing a style name and then
 * turning that name into a theme. The name comes from an experiment dial when the module has a
 * variant, else from remote config, else from the module's own style. findTheme matches that name
 * against SupportedTheme, builds the theme with ThemeFactory, and swaps in a simpler layout on
 * tablets. The brand/series and default paths skip name lookup and tablet swapping entirely.
 */
package app.theme3

import app.cells.CellTheme
import app.cells.ColumnsGridCellTheme
import app.cells.CompactEdgeCellTheme
import app.cells.CardGridSection
import app.cells.CarouselTheme
import app.cells.DoubleStackedRailTheme
import app.cells.EdgeCellTheme
import app.cells.SectionTheme
import app.cells.RowsGridCellTheme
import app.cells.TopRowsGridCellTheme
import app.device.DeviceInfo
import app.featureflags.FeatureFlag
import app.featureflags.RemoteFeatureFlag
import app.featureflags.FeatureFlagManager
import app.featureflags.LocalFeatureFlagService
import app.module.ModuleItem
import app.ui.impactrail.ListLayout
import com.quarator.sounds.rms.modules.ModuleDefinition

/**
 * getVariantForModule returning null for a module id means no experiment applies, so the resolver
 * falls back to remote config and then the module's own style.
 */
class CellThemeResolver(
    private val experimentThemeNameProvider: ExperimentDialResolver,
    private val remoteConfigThemeNameProvider: ThemeResolver,
    private val deviceInformationService: DeviceInfo,
    private val getVariantForModule: (moduleId: String) -> FeatureFlag?,
    private val localFeatureFlagService: LocalFeatureFlagService,
    private val remoteConfigAwareFeatureFlagService: FeatureFlagManager,
) {

    private fun findTheme(themeName: String): CellTheme? {
        // Tablets get the simplified variant of the matching theme
        val isTabletDevice = deviceInformationService.isTabletDevice()
        // A name that matches no SupportedTheme yields null rather than an error, so a misspelt or
        // unknown style leaves the module without a theme.
        return SupportedTheme.entries.firstOrNull { it.themeName == themeName }?.let { supportedTheme ->
            ThemeFactory().create(supportedTheme).let {
                if (isTabletDevice) {
                    it.toSimplifiedTheme()
                } else {
                    it
                }
            }
        }
    }

    /**
     * Only these types have tablet variants, and everything else is returned unchanged. BasicLarge
     * and BasicSmall both become RowsGridCellTheme.
     */
    private fun CellTheme.toSimplifiedTheme() = when (this) {
        is ColumnsGridCellTheme, is CompactEdgeCellTheme -> RowsGridCellTheme()
        is EdgeCellTheme -> TopRowsGridCellTheme()
        is CardGridSection -> CarouselTheme()
        is DoubleStackedRailTheme -> DoubleStackedRailTheme(ListLayout.SINGLE)
        else -> this
    }

    /**
     * true gives BasicText, which builds ContainerCellTheme; false gives BasicNoTitle, which
     * builds PlainCellTheme. Because findTheme is bypassed, tablets get the same theme as phones
     * here.
     */
    fun themeForBrandOrSeries(brandOrSeries: Boolean): CellTheme {
        val supportedTheme = if (brandOrSeries) SupportedTheme.BasicText else SupportedTheme.BasicNoTitle

        return ThemeFactory().create(supportedTheme)
    }

    fun themeForModule(moduleDefinition: ModuleDefinition): CellTheme? {
        // This module id is the only one gated here: when the remote flag is off the method
        // returns null before any variant or name lookup runs.
        if (moduleDefinition.id == "my_sounds_continue_listening") {
            if (!remoteConfigAwareFeatureFlagService.isEnabled(RemoteFeatureFlag.DISCONTINUE_LISTENING)) {
                return null
            }
        }
        val variant = getVariantForModule(moduleDefinition.id)

        // Precedence is experiment dial name, then remote config id, then moduleDefinition.style.
        // For example, a module with a variant whose dial lookup gives null still falls through to
        // the remote config id.
        val theme =
            variant?.let {
                experimentThemeNameProvider.dialNameForModule(
                    moduleDefinition.id,
                    variant,
                )
            }
                ?: remoteConfigThemeNameProvider.findThemeId(moduleDefinition.id)
                ?: moduleDefinition.style

        return theme?.let { findTheme(it) }
    }

    fun themeForMetadata(moduleMetadata: ModuleItem): CellTheme? {
        // Fallback and Unrecognised supply no style of their own, yet an experiment or remote
        // config name can still give them a theme below.
        val theme =
            when (moduleMetadata) {
                is ModuleItem.Display -> moduleMetadata.style
                is ModuleItem.Header -> moduleMetadata.style
                is ModuleItem.Action.CallToAction -> moduleMetadata.style
                is ModuleItem.Fallback -> null
                is ModuleItem.Unrecognised -> null
            }

        val variant = getVariantForModule(moduleMetadata.id)

        val style =
            variant?.let { experimentThemeNameProvider.dialNameForModule(moduleMetadata.id, it) }
                ?: remoteConfigThemeNameProvider.findThemeId(moduleMetadata.id)
                ?: theme

        return style?.let { findTheme(it) }
    }

    /**
     * Not resolved by name, so the tablet substitution in findTheme never applies to it.
     */
    fun defaultTheme(): CellTheme = SectionTheme()
}
