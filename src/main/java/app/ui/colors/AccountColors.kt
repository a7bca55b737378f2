/*
 * Groups three related Compose colors, light, core and dark, into one immutable value.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class AccountColors(
    val light: Color,
    val core: Color,
    val dark: Color
)
