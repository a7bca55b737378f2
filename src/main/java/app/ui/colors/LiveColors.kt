/*
 * Holds light, core and dark Compose colors; SoundsColors nests it as liveColors.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class LiveColors (
    val light: Color,
    val core: Color,
    val dark: Color
)
