/*
 * Draws a shadow through a graphics layer with the given elevation, shape, clipping and colours,
 * wrapped in inspector info for tooling. It returns the modifier unchanged when there is neither
 * elevation nor clipping.
 */
package app.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.inspectable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * clip defaults to true whenever the elevation is positive.
 */
fun Modifier.shadow(
    elevation: Dp,
    shape: Shape = RectangleShape,
    clip: Boolean = (elevation > 0.dp),
    ambientColor: Color = DefaultShadowColor,
    spotColor: Color = DefaultShadowColor
): Modifier = if (elevation > 0.dp || clip) {
    // Zero elevation with clip set still gets a layer, so the content is clipped to the shape.
    inspectable(
        inspectorInfo = debugInspectorInfo {
            name = "shadow"
            properties["elevation"] = elevation
            properties["shape"] = shape
            properties["clip"] = clip
            properties["ambientColor"] = ambientColor
            properties["spotColor"] = spotColor
        }
    ) {
        graphicsLayer {
            // toPx runs in the layer's scope, so the elevation is converted with that scope's
            // density.
            shadowElevation = elevation.toPx()
            this.shape = shape
            this.clip = clip
            ambientShadowColor = ambientColor
            spotShadowColor = spotColor
        }
    }
} else {
    // Zero or negative elevation without clipping adds no layer.
    this
}
