/*
 * Holds twelve Compose colors, white, ten numbered greys and black, as one immutable value that
 * SoundsColors nests as monoColors.
 */
package app.ui.colors

import androidx.compose.ui.graphics.Color

data class MonoColors(
    val white: Color,
    val greyOne: Color,
    val greyTwo: Color,
    val greyThree: Color,
    val greyFour: Color,
    val greyFive: Color,
    val greySix: Color,
    val greySeven: Color,
    val greyEight: Color,
    val greyNine: Color,
    val greyTen: Color,
    val black: Color
)
