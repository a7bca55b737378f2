/*
 * Bundles seven Compose colors into one immutable value, which SoundsColors holds as its
 * background field.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class BackgroundColors(
    val global: Color,
    val primary: Color,
    val placeholder: Color,
    val quinaryBackground: Color,
    val senaryBackground: Color,
    val liveBadgeBackground: Color,
    val iconBackground: Color
)
