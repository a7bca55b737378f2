/*
 * Holds one option's display text, its spoken text and whether it is chosen.
 */
package app.ui.impactrail

data class OptionsItemUIState(
    val label: String,
    val accessibilityLabel: String,
    val isSelected: Boolean,
)
