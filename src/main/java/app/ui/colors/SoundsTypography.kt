/*
 * Holds the full set of text styles as one immutable value, as built by createSoundsTypography.
 */
package app.ui.colors

import androidx.compose.ui.text.TextStyle

data class SoundsTypography(
    val h1: TextStyle,
    val h2: TextStyle,
    val h4: TextStyle,
    val h5: TextStyle,
    val h5b: TextStyle,
    val h6: TextStyle,
    val h6b: TextStyle,
    val h6c: TextStyle,
    val h7: TextStyle,
    val h7b: TextStyle,
    val h7c: TextStyle,
    val h8: TextStyle,
    val h8b: TextStyle,
    val body1: TextStyle,
    val label: TextStyle,
    val label2: TextStyle,
) {
    /**
     * Not a constructor property, so equals ignores it; it always returns h5, and copy(h5 = ...)
     * changes it too.
     */
    val sectionTitle: TextStyle get() = h5
}
