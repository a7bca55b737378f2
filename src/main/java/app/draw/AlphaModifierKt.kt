/*
 * Adds a clipping graphics layer with the alpha, unless alpha is exactly 1.
 */
package app.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

public fun Modifier.applyAlpha(alpha: Float): Modifier = if (alpha == 1f) this else graphicsLayer(alpha = alpha, clip = true)
