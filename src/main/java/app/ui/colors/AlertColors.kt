/*
 * Holds a light, core and dark Compose color as one immutable, value-compared object.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class AlertColors (
    val light: Color,
    val core: Color,
    val dark: Color
)
