/*
 * Brand colors as fully opaque ARGB values, used by the theme's color scheme.
 */
package ui.theme

import androidx.compose.ui.graphics.Color

val primary = Color(0xFF0071F1)
val error = Color(0xFFE51854)
val secondary = Color(0xFFB0B2B4)
val primaryVariant = Color(0xFF73B5FF)
