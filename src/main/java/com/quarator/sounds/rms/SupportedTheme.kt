package com.quarator.sounds.rms

/**
 * Specifies theme information sent to RMS.
 *
 * The strings represented by [themeName] should match the ones returned by RMS
 *
 * @property themeName String value representing the theme to RMS
 *
 */
internal enum class SupportedTheme(val themeName: String) {
    /**
     * Each themeName is the string RMS uses, so renaming a constant leaves the wire value
     * unchanged, but editing a string breaks the match with RMS.
     */
    Dial("dial"),
    Basic("basic"),
    IndexItemIntro("index_item_intro"),
    BasicSmall("basic_small"),
    ItemIntro("item_intro"),
    BasicLarge("basic_large"),
    BasicText("basic_text"),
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
    SingleItem("single_item_unfamiliar")
}
