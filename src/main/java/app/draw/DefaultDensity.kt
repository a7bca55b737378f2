/*
 * Fallback provider with a density and font scale of 1, an unspecified size and a left-to-right
 * layout.
 */
package app.draw

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal object DefaultDensity : DensityProvider {
    private val defaultSize = Size.Unspecified
    override val size: Size
        get() = defaultSize

    override val density: Density = Density(1.0f, 1.0f)

    override val layoutDirection: LayoutDirection = LayoutDirection.Ltr
}
