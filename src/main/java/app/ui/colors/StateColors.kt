/*
 * Groups five Color values into one immutable data class with generated equals and copy.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class StateColors(
    val elapsed: Color,
    val hit: Color,
    val uncheckedSwitch: Color,
    val playerIcons: Color,
    val remaining: Color,
)
