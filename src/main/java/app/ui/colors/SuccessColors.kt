/*
 * Bundles three Color values into one immutable, comparable, copyable value.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class SuccessColors(
    val light: Color,
    val core: Color,
    val dark: Color,
)
