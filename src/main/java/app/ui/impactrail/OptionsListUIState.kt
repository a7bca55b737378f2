/*
 * Carries the heading and the ordered rows that OptionsList renders and indexes.
 */
package app.ui.impactrail

data class OptionsListUIState(
    val title: String,
    val optionsList: List<OptionsItemUIState>,
)
