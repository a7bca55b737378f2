/*
 * Turns a SupportedTheme constant into a new CellTheme instance on each call. The mapping is a
 * single exhaustive when, so adding a SupportedTheme entry without a branch here stops
 * compilation. CellThemeResolver creates a fresh factory per lookup and may replace the result
 * with a tablet variant afterwards.
 */
package app.theme3

import app.cells.CellTheme
import app.cells.ColumnsGridCellTheme
import app.cells.PlainCellTheme
import app.cells.CompactEdgeCellTheme
import app.cells.ContainerCellTheme
import app.cells.CardGridSection
import app.cells.ComposeModuleBinder
import app.cells.ComposeTheme
import app.cells.DefaultTheme
import app.cells.DoubleStackedRailTheme
import app.cells.ExpandedNewsTheme
import app.cells.RowsGridLayoutCellTheme
import app.cells.EdgeCellTheme
import app.cells.GridCellTheme
import app.cells.LargeTheme
import app.cells.MediumTheme
import app.cells.ModuleBinder
import app.cells.DefaultCellTheme
import app.cells.ShowcaseCellTheme
import app.cells.NoticeCellTheme
import app.cells.SmallTheme
import app.cells.VariantTheme
import app.featureflags.CliveVariant

/**
 * Holds no state, so creating one per call, as the resolver does, costs nothing beyond the
 * allocation.
 */
class ThemeFactory() {
    fun create(supportedTheme: SupportedTheme): CellTheme =
        when (supportedTheme) {
            SupportedTheme.Dial -> ComposeTheme()
            SupportedTheme.ExpandedCurationNews -> ExpandedNewsTheme()
            // Several constants share one theme class, so two style names can render identically.
            SupportedTheme.Basic, SupportedTheme.IndexItemIntro -> DefaultTheme()
            // On tablets CellThemeResolver replaces CompactEdgeCellTheme with RowsGridCellTheme.
            SupportedTheme.BasicSmall, SupportedTheme.ItemIntro -> CompactEdgeCellTheme()
            // On tablets this also becomes RowsGridCellTheme, matching BasicSmall there.
            SupportedTheme.BasicLarge -> ColumnsGridCellTheme()
            SupportedTheme.BasicText -> ContainerCellTheme()
            SupportedTheme.BasicNoTitle -> PlainCellTheme()
            SupportedTheme.Impact -> GridCellTheme()
            // On tablets CellThemeResolver replaces EdgeCellTheme with TopRowsGridCellTheme.
            SupportedTheme.ImpactSmall, SupportedTheme.GenreFamiliar -> EdgeCellTheme()
            // On tablets CellThemeResolver replaces this CardGridSection with CarouselTheme.
            SupportedTheme.GeneralFamiliar -> CardGridSection()
            SupportedTheme.ImpactIndex, SupportedTheme.IndexGenreFamiliar -> MediumTheme()
            SupportedTheme.IndexGeneralFamiliar -> LargeTheme()
            SupportedTheme.ImageLarge -> SmallTheme()
            SupportedTheme.ImageAlt -> RowsGridLayoutCellTheme()
            SupportedTheme.Schedule -> DefaultCellTheme()
            SupportedTheme.SingleItem -> NoticeCellTheme()
            SupportedTheme.ShowcaseCurationUnfamiliar -> ShowcaseCellTheme()
            SupportedTheme.TorlaRoCta -> ComposeModuleBinder()
            SupportedTheme.CliveExperimentDialA -> VariantTheme(CliveVariant.VARIANT_A)
            SupportedTheme.CliveExperimentDialB -> VariantTheme(CliveVariant.VARIANT_B)
            SupportedTheme.CliveExperimentDialC -> VariantTheme(CliveVariant.VARIANT_C)
            SupportedTheme.CliveExperimentDialD -> VariantTheme(CliveVariant.VARIANT_D)
            // On tablets CellThemeResolver replaces this with
            // DoubleStackedRailTheme(ListLayout.SINGLE).
            SupportedTheme.DoubleStacked -> DoubleStackedRailTheme()
            SupportedTheme.ImpactSmallAlt -> ModuleBinder()
        }
}
