/*
 * Holds the colours for the screen background, text, cards, close button and progress indicator,
 * plus a dark-theme flag.
 */
package app.foryou

import androidx.compose.ui.graphics.Color

data class ForYouColorScheme(
    val screenBackground: Color,
    val primaryTypography: Color,
    val secondaryTypography: Color,
    val cardBackground: Color,
    val closeButtonBackground: Color,
    val closeButtonForeground: Color,
    val progressBackground: Color,
    val isDarkTheme: Boolean
)
