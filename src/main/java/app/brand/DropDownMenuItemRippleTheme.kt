package app.brand

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.RippleConfiguration
import androidx.compose.material.RippleDefaults
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.ui.colors.SoundsTheme

/**
 * Dropdown item ripple taking colour and alpha from SoundsTheme. It always passes true for the
 * light theme flag. Provide [rippleConfiguration] through LocalRippleConfiguration.
 */
object DropDownMenuItemRippleTheme {
    @Composable
    fun defaultColor(): Color {
        return RippleDefaults.rippleColor(SoundsTheme.colors.primaryElement, true)
    }

    @Composable
    fun rippleAlpha(): RippleAlpha {
        return RippleDefaults.rippleAlpha(SoundsTheme.colors.primaryElement, true)
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun rippleConfiguration(): RippleConfiguration {
        return RippleConfiguration(defaultColor(), rippleAlpha())
    }

}
