/*
 * Defines the app's text sizes as functions that pass a font size and a line height to
 * createTextStyle, adding FontWeight.Bold as a third argument in the Bold variants. Each Bold
 * function uses the same two sp values as its regular partner, so resizing a step means editing
 * both lines of the pair.
 */
package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Pam type scale: each size in a regular and a Bold weight. Every call builds a new TextStyle.
 */
object PamTypeScale {
    // Display
    fun displayLargeBold(): TextStyle = createTextStyle(57.sp, 64.sp, FontWeight.Bold)
    fun displayLarge(): TextStyle = createTextStyle(57.sp, 64.sp)
    fun displayMediumBold(): TextStyle = createTextStyle(45.sp, 52.sp, FontWeight.Bold)
    fun displayMedium(): TextStyle = createTextStyle(45.sp, 52.sp)
    fun displaySmallBold(): TextStyle = createTextStyle(36.sp, 44.sp, FontWeight.Bold)
    fun displaySmall(): TextStyle = createTextStyle(36.sp, 44.sp)

    // Titles
    fun titleLargeBold(): TextStyle = createTextStyle(22.sp, 28.sp, FontWeight.Bold)
    fun titleLarge(): TextStyle = createTextStyle(22.sp, 28.sp)
    fun titleMediumBold(): TextStyle = createTextStyle(18.sp, 24.sp, FontWeight.Bold)
    fun titleMedium(): TextStyle = createTextStyle(18.sp, 24.sp)
    fun titleSmallBold(): TextStyle = createTextStyle(16.sp, 22.sp, FontWeight.Bold)
    /**
     * Same 16sp size as bodyLarge but a 22sp rather than 24sp line height, so swapping the two
     * changes spacing in multiline text.
     */
    fun titleSmall(): TextStyle = createTextStyle(16.sp, 22.sp)

    // Body
    fun bodyLargeBold(): TextStyle = createTextStyle(16.sp, 24.sp, FontWeight.Bold)
    fun bodyLarge(): TextStyle = createTextStyle(16.sp, 24.sp)
    fun bodyMediumBold(): TextStyle = createTextStyle(14.sp, 20.sp, FontWeight.Bold)
    fun bodyMedium(): TextStyle = createTextStyle(14.sp, 20.sp)
    fun bodySmallBold(): TextStyle = createTextStyle(12.sp, 16.sp, FontWeight.Bold)
    fun bodySmall(): TextStyle = createTextStyle(12.sp, 16.sp)

    // Metadata
    fun metadataBold(): TextStyle = createTextStyle(11.sp, 14.sp, FontWeight.Bold)
    /**
     * Smallest step in the scale: 11sp text on a 14sp line.
     */
    fun metadata(): TextStyle = createTextStyle(11.sp, 14.sp)
}
