package app.brand

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.ui.colors.SoundsTheme

/**
 * Dropdown item ripple taking colour and alpha from SoundsTheme. It always passes true for the
 * light theme flag.
 */
object DropDownMenuItemRippleTheme : RippleTheme {
    @Composable
    override fun defaultColor(): Color {
        return RippleTheme.defaultRippleColor(SoundsTheme.colors.primaryElement, true)
    }

    @Composable
    override fun rippleAlpha(): RippleAlpha {
        return RippleTheme.defaultRippleAlpha(SoundsTheme.colors.primaryElement, true)
    }

}
