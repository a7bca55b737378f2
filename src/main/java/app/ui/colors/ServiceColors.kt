/*
 * Holds core, light and dark colors; positional construction takes core first, unlike the sibling
 * palettes.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class ServiceColors (
    val core: Color,
    val light: Color,
    val dark: Color
)
