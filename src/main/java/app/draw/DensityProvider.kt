/*
 * Supplies the density, size and layout direction that DensityDelegate forwards to drawing code.
 */
package app.draw

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

public interface DensityProvider {
    public val density: Density
    public val size: Size
    public val layoutDirection: LayoutDirection
}
