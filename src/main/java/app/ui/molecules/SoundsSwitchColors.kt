/*
 * Maps the theme's colours onto the Material switch colour contract. The eight thumb and track
 * colours are computed once at construction, and each call picks one by its enabled and checked
 * flags. Both lookups wrap the chosen colour in rememberUpdatedState so the switch reads it as
 * State.
 */
package app.ui.molecules

import androidx.compose.material.SwitchColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import app.ui.colors.SoundsColors

internal class SoundsSwitchColors(private val colors: SoundsColors) : SwitchColors {

    private val checkedThumbColor: Color = colors.serviceColors.core
    /**
     * Enabled tracks are the matching thumb colour at 0.38 alpha, so an opaque core colour gives
     * the same hue at 38% opacity.
     */
    private val checkedTrackColor: Color = colors.serviceColors.core.copy(alpha = 0.38f)
    private val uncheckedThumbColor: Color = colors.state.uncheckedSwitch
    private val uncheckedTrackColor: Color = uncheckedThumbColor.copy(alpha = 0.38f)
    private val disabledCheckedThumbColor: Color = checkedThumbColor
    /**
     * Built from disabledCheckedThumbColor, which equals checkedThumbColor, so a disabled
     * unchecked thumb is the core colour at 0.38 alpha, not the unchecked switch colour.
     */
    private val disabledUncheckedThumbColor: Color = disabledCheckedThumbColor.copy(alpha = 0.38f)
    /**
     * Disabled tracks are fully transparent whatever the checked state.
     */
    private val disabledCheckedTrackColor: Color = Color.Transparent
    private val disabledUncheckedTrackColor: Color = Color.Transparent

    @Composable
    override fun thumbColor(enabled: Boolean, checked: Boolean): State<Color> {
        // Branch order matters: after enabled && checked fails, reaching enabled means unchecked
        // and reaching checked means disabled; e.g. enabled=false, checked=true selects
        // disabledCheckedThumbColor.
        val color = when {
            enabled && checked -> checkedThumbColor
            enabled -> uncheckedThumbColor
            checked -> disabledCheckedThumbColor
            else -> disabledUncheckedThumbColor
        }
        // The returned State's value is refreshed to the latest colour on every recomposition.
        return rememberUpdatedState(color)
    }

    @Composable
    override fun trackColor(enabled: Boolean, checked: Boolean): State<Color> {
        // Same branch order as thumbColor; both disabled cases give a transparent track.
        val color = when {
            enabled && checked -> checkedTrackColor
            enabled -> uncheckedTrackColor
            checked -> disabledCheckedTrackColor
            else -> disabledUncheckedTrackColor
        }
        return rememberUpdatedState(color)
    }
}
