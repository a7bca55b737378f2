/*
 * Builds the text style set from one font family made of six bundled font resources.
 * createSoundsTypography creates that family once per call, then gives every style the family plus
 * its own size, weight and line height. The weight on each style picks the Font entry with the
 * same weight. The Regular extension at the end lets styles name the 400 weight, which the family
 * serves with its Normal-weight entries.
 */
package app.ui.colors

import androidx.compose.ui.text.TextStyle

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import androidx.compose.runtime.Composable

import uitoolkit.R

@Composable
fun createSoundsTypography(): SoundsTypography {
    // Each Font pairs a resource with a weight and style; Font(R.font.regular) takes the defaults,
    // Normal weight and Normal style. When a style asks for Bold, Light, SemiBold or Normal, its
    // text renders with the entry of that weight.
    val schibstedGrotesk =
        FontFamily(
            Font(R.font.regular),
            Font(R.font.normal, FontWeight.Normal, style = FontStyle.Normal),
            Font(R.font.bold, FontWeight.Bold),
            Font(R.font.light, FontWeight.Light),
            Font(R.font.medium, FontWeight.Medium),
            Font(R.font.semibold, FontWeight.SemiBold),
        )

    // Most styles set line height 4sp above font size, e.g. h1 is 32sp on 36sp and h7 is 13sp on
    // 17sp; h7b uses 18sp (5sp more), and both labels use 20sp on 12sp. Styles that share a size
    // differ only in weight, e.g. h6, h6b and h6c are all 14sp with Regular, Bold and Light; body1
    // has the same values as h6.
    return SoundsTypography(
        h1 =
            TextStyle(
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = schibstedGrotesk,
                lineHeight = 36.sp,
            ),
        h2 =
            TextStyle(
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = schibstedGrotesk,
                lineHeight = 32.sp,
            ),
        h4 =
            TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = schibstedGrotesk,
                lineHeight = 24.sp,
            ),
        h5 =
            TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = schibstedGrotesk,
                lineHeight= 20.sp,
            ),
        h5b =
            TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Light,
                fontFamily = schibstedGrotesk,
                lineHeight = 20.sp,
            ),
        h6 =
            TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Regular,
                fontFamily = schibstedGrotesk,
                lineHeight = 18.sp,
            ),
        h6b =
            TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = schibstedGrotesk,
                lineHeight = 18.sp,
            ),
        h6c =
            TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Light,
                fontFamily = schibstedGrotesk,
                lineHeight = 18.sp,
            ),
        h7 =
            TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Regular,
                fontFamily = schibstedGrotesk,
                lineHeight= 17.sp,
            ),
        h7b =
            TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = schibstedGrotesk,
                lineHeight= 18.sp,
            ),
        h7c =
            TextStyle(
                fontSize = 13.sp,
                fontWeight = FontWeight.Light,
                fontFamily = schibstedGrotesk,
                lineHeight= 17.sp,
            ),
        h8 =
            TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Regular,
                fontFamily = schibstedGrotesk,
                lineHeight = 22.sp,
            ),
        h8b =
            TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = schibstedGrotesk,
                lineHeight = 22.sp,
            ),
        body1 =
            TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Regular,
                fontFamily = schibstedGrotesk,
                lineHeight= 18.sp,
            ),
        label =
            TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = schibstedGrotesk,
                lineHeight = 20.sp,
            ),
        label2 =
            TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = schibstedGrotesk,
                lineHeight = 20.sp,
            ),
    )
}

// Alias for the regular (400) weight.
val FontWeight.Companion.Regular: FontWeight
    get() = FontWeight.Normal
