package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import com.quarator.sounds.R

// Pam typography factory helpers.

private fun createFontFamily(): FontFamily {
    // Only two faces are registered: the regular resource, and the weighted resource under
    // FontWeight.Bold.
    return FontFamily(
        Font(resId = R.font.regular),
        Font(resId = R.font.weighted, weight = FontWeight.Bold)
    )
}

internal fun createTextStyle(
    fontSize: TextUnit,
    lineHeight: TextUnit,
    fontWeight: FontWeight = FontWeight.Normal
): TextStyle {
    // A new family is built on every call, not shared.
    val fontFamily = createFontFamily()
    return TextStyle(
        fontFamily = fontFamily,
        fontSize = fontSize,
        lineHeight = lineHeight,
        fontWeight = fontWeight
    )
}
