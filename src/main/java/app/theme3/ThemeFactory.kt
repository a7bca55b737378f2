package app.theme3

import app.cells.CellTheme
import app.cells.BasicLargeTheme
import app.cells.BasicNoTitleTheme
import app.cells.BasicSmallTheme
import app.cells.BasicTextTheme
import app.cells.CardGridSection
import app.cells.ComposeModuleBinder
import app.cells.ComposeTheme
import app.cells.DefaultTheme
import app.cells.DoubleStackedRailTheme
import app.cells.ExpandedNewsTheme
import app.cells.ImageAltTheme
import app.cells.ImpactSmallTheme
import app.cells.ImpactTheme
import app.cells.LargeTheme
import app.cells.MediumTheme
import app.cells.ModuleBinder
import app.cells.ScheduleTheme
import app.cells.ShowcaseCurationTheme
import app.cells.SingleItemTheme
import app.cells.SmallTheme
import app.cells.VariantTheme
import app.featureflags.CliveVariant

class ThemeFactory() {
    /**
     * Exhaustive `when` with no else, so a new SupportedTheme entry will not compile until it is
     * mapped here. Each call builds a new instance.
     */
    fun create(supportedTheme: SupportedTheme): CellTheme =
        when (supportedTheme) {
            SupportedTheme.Dial -> ComposeTheme()
            SupportedTheme.ExpandedCurationNews -> ExpandedNewsTheme()
            // Several names share one implementation. For example, both "basic" and
            // "index_item_intro" yield DefaultTheme.
            SupportedTheme.Basic, SupportedTheme.IndexItemIntro -> DefaultTheme()
            SupportedTheme.BasicSmall, SupportedTheme.ItemIntro -> BasicSmallTheme()
            SupportedTheme.BasicLarge -> BasicLargeTheme()
            SupportedTheme.BasicText -> BasicTextTheme()
            SupportedTheme.BasicNoTitle -> BasicNoTitleTheme()
            SupportedTheme.Impact -> ImpactTheme()
            SupportedTheme.ImpactSmall, SupportedTheme.GenreFamiliar -> ImpactSmallTheme()
            // On tablets ThemeResolver2 replaces this CardGridSection with CarouselTheme.
            SupportedTheme.GeneralFamiliar -> CardGridSection()
            SupportedTheme.ImpactIndex, SupportedTheme.IndexGenreFamiliar -> MediumTheme()
            SupportedTheme.IndexGeneralFamiliar -> LargeTheme()
            SupportedTheme.ImageLarge -> SmallTheme()
            SupportedTheme.ImageAlt -> ImageAltTheme()
            SupportedTheme.Schedule -> ScheduleTheme()
            SupportedTheme.SingleItem -> SingleItemTheme()
            SupportedTheme.ShowcaseCurationUnfamiliar -> ShowcaseCurationTheme()
            SupportedTheme.TorlaRoCta -> ComposeModuleBinder()
            // The four experiment dials share VariantTheme and differ only in the CliveVariant
            // passed.
            SupportedTheme.CliveExperimentDialA -> VariantTheme(CliveVariant.VARIANT_A)
            SupportedTheme.CliveExperimentDialB -> VariantTheme(CliveVariant.VARIANT_B)
            SupportedTheme.CliveExperimentDialC -> VariantTheme(CliveVariant.VARIANT_C)
            SupportedTheme.CliveExperimentDialD -> VariantTheme(CliveVariant.VARIANT_D)
            // On tablets ThemeResolver2 replaces this with
            // DoubleStackedRailTheme(ListLayout.SINGLE).
            SupportedTheme.DoubleStacked -> DoubleStackedRailTheme()
            SupportedTheme.ImpactSmallAlt -> ModuleBinder()
        }
}
