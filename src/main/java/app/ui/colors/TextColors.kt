/*
 * Bundles six Color values into one immutable data class with copy support.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class TextColors(
    val primary: Color,
    val secondary: Color,
    val senary: Color,
    val tertiary: Color,
    val quaternary: Color,
    val nonary: Color,
)
