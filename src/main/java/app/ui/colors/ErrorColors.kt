/*
 * Holds light, core and dark Compose colors; CrossPlatformColors nests it as errorColors.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class ErrorColors (
    val light: Color,
    val core: Color,
    val dark: Color
)
