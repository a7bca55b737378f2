package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Values are 0xAARRGGBB, so the top byte is alpha: 0x40 is 64/255, about 25%, and 0x20 is 32/255,
 * about 12.5%. With 0x00, a colour is fully transparent whatever its RGB part, and lightGrey and
 * silverGrey hold the same value.
 */
object PamColors {
    /** Near white */
    val paleWhite = Color(0xFFFEFEFE)
    /** Light grey */
    val whiteSmoke = Color(0xFFF6F6F6)
    /** Lightest grey */
    val grey100 = Color(0xFFE6E8EA)
    /** Light grey */
    val grey200 = Color(0xFFB0B2B4)
    /** Mid grey */
    val grey300 = Color(0xFF8A8C8E)
    /** Mid grey */
    val grey400 = Color(0xFF545658)
    /** Dark grey */
    val grey500 = Color(0xFF3A3C3E)
    /** Dark grey */
    val grey600 = Color(0xFF202224)
    /** Dark grey */
    val grey700 = Color(0xFF141618)
    /** Darkest grey */
    val grey800 = Color(0xFF141414)
    /** Pure white */
    val white = Color(0xFFFFFFFF)
    /** Black */
    val black = Color(0xFF000000)
    /** Brand blue */
    val brandBlue = Color(0xFF0071F1)
    /** Dark grey */
    val darkGrey = Color(0xFF1D1F21)
    /** Near black */
    val nearBlack = Color(0xFF050505)
    /** White at 25% alpha */
    val whiteAlpha25 = Color(0x40FFFFFF)
    /** Light grey with zero alpha (fully transparent) */
    val lightGrey = Color(0x00D9D9D9)
    /** White at 12.5% alpha */
    val whiteAlpha12 = Color(0x20FFFFFF)
    /** Silver grey with zero alpha (fully transparent) */
    val silverGrey = Color(0x00D9D9D9)
    /** Dark card background, under the call-to-action's pale white text */
    val background = Color(0xFF1D1F21)
    /** Gradient start on a light system theme: white at 25% alpha */
    val gradientStartLight = Color(0x40FFFFFF)
    /** Gradient end on a light system theme: fully transparent */
    val gradientEndLight = Color(0x00D9D9D9)
    /** Gradient start on a dark system theme: white at 12.5% alpha */
    val gradientStartDark = Color(0x20FFFFFF)
    /** Gradient end on a dark system theme: fully transparent */
    val gradientEndDark = Color(0x00D9D9D9)
}
