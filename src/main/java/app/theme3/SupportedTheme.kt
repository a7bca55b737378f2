/*
 * Lists every style name the app can turn into a cell theme, each entry pairing a constant with
 * its wire name. CellThemeResolver searches these names, and ThemeFactory maps each constant to a
 * concrete theme, several sharing one.
 */
package app.theme3

/**
 * themeName is matched exactly and case-sensitively against style names in CellThemeResolver. The
 * first equal entry wins, so names must stay unique.
 */
enum class SupportedTheme(val themeName: String) {
    Dial("dial"),
    ExpandedCurationNews("default_expanded-curation_news"),
    Basic("basic"),
    IndexItemIntro("index_item_intro"),
    BasicSmall("basic_small"),
    ItemIntro("item_intro"),
    BasicLarge("basic_large"),
    /**
     * BasicText and BasicNoTitle are also picked directly by themeForBrandOrSeries, not only by
     * name lookup.
     */
    BasicText("basic_text"),
    BasicNoTitle("basic_no_title"),
    Impact("impact"),
    ImpactSmall("impact_small"),
    GenreFamiliar("genre_familiar"),
    GeneralFamiliar("general_familiar"),
    ImpactIndex("impact_index"),
    IndexGenreFamiliar("index_genre_familiar"),
    IndexGeneralFamiliar("index_general_familiar"),
    ImageLarge("impact_large"),
    ImageAlt("impact_alt"),
    Schedule("schedule"),
    SingleItem("single_item_unfamiliar"),
    ShowcaseCurationUnfamiliar("showcase_curation_unfamiliar"),
    TorlaRoCta("personalised_account_cta_style"),
    /**
     * The four dial entries differ only in the CliveVariant that ThemeFactory passes to
     * VariantTheme.
     */
    CliveExperimentDialA("clive_experiment_dial_a"),
    CliveExperimentDialB("clive_experiment_dial_b"),
    CliveExperimentDialC("clive_experiment_dial_c"),
    CliveExperimentDialD("clive_experiment_dial_d"),
    DoubleStacked("double_stacked"),
    ImpactSmallAlt("impact_small_alt"),
}
