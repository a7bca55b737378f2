/*
 * Defines a downward-pointing triangle, used as a clip shape, whose top edge spans the full width
 * and whose apex sits at the bottom center.
 */
package auth.signin.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

object TriangleIndicatorShape : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        return Outline.Generic(
            Path().apply {
                moveTo(0f, 0f)
                lineTo(size.width, 0f)
                // For a 44 dp wide box the apex lands 22 dp in.
                lineTo(size.width / 2, size.height)
            }
        )
    }
}
