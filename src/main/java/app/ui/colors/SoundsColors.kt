/*
 * Aggregates the whole palette: eight top-level colors, seven nested color groups, and three
 * derived aliases.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class SoundsColors(
    val primary: Color,
    val primaryElement: Color,
    val secondary: Color,
    val secondaryElement: Color,
    val tertiary: Color,
    val tertiaryElement: Color,
    val primaryAccent: Color,
    val secondaryAccent: Color,
    val background: BackgroundColors,
    val text: TextColors,
    val state: StateColors,
    val monoColors: MonoColors,
    val serviceColors: ServiceColors,
    val liveColors: LiveColors,
    val crossPlatformColors: CrossPlatformColors
) {
    /**
     * These getters store nothing, stay out of equals and copy, and always mirror their source
     * field.
     */
    val primaryText: Color get() = text.primary
    val divider: Color get() = secondary
    val equalizer: Color get() = primaryAccent
}
