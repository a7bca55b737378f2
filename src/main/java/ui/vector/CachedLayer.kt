/*
 * Keeps an offscreen ImageBitmap that a drawing block is rendered into, then copies that rendering
 * into another DrawScope. draw must run before drawLayer, which otherwise throws. Each draw clears
 * the requested area and renders the block at the given size, density and layout direction. It
 * reuses the bitmap and its canvas while they are large enough and of the same config. drawLayer
 * copies only the top-left region of the size last drawn.
 */
package ui.vector

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageBitmapConfig
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.toSize

internal class CachedLayer {
    var layer: ImageBitmap? = null
        private set
    private var canvas: Canvas? = null
    private var density: Density? = null
    private var layoutDirection: LayoutDirection = LayoutDirection.Ltr
    private var size: IntSize = IntSize.Zero
    private var cachedConfig: ImageBitmapConfig = ImageBitmapConfig.Argb8888
    private val drawContext = CanvasDrawScope()

    /**
     * BlendMode.Clear makes the pixels transparent whatever the color, which wipes what an
     * earlier, possibly larger, drawing left in a reused bitmap.
     */
    private fun drawBlank(target: DrawScope) {
        target.drawRect(Color.Black, blendMode = BlendMode.Clear)
    }


    fun draw(
        config: ImageBitmapConfig,
        size: IntSize,
        density: Density,
        layoutDirection: LayoutDirection,
        block: DrawScope.() -> Unit
    ) {
        this.density = density
        this.layoutDirection = layoutDirection

        // Local copies let the null checks below smart-cast, since the properties are mutable.
        var currentLayer = this.layer
        var currentCanvas = this.canvas

        // Recreate the backing bitmap when it is missing, too small or of another config
        if (
            currentLayer == null ||
            currentCanvas == null ||
            size.width > currentLayer.width ||
            size.height > currentLayer.height ||
            cachedConfig != config
        ) {

            // A smaller size alone never reaches this line: a 200x200 layer is kept for a 100x50
            // draw with the same config.
            currentLayer =
                ImageBitmap(size.width, size.height, config)
            currentCanvas = Canvas(currentLayer)

            this.layer = currentLayer
            this.canvas = currentCanvas

            this.cachedConfig = config
        }
        // Stored on every call because drawLayer copies exactly this srcSize out of a bitmap that
        // may be larger; in the example above it copies 100x50.
        this.size = size

        val scope = this.drawContext
        // size.toSize() bounds the scope, so the clear and the block cover only the requested
        // region.
        scope.draw(density, layoutDirection, currentCanvas, size.toSize()) {
            drawBlank(this)
            block(this)
        }
        // Lets the platform build its drawing caches for the bitmap before drawLayer uses it.
        currentLayer.prepareToDraw()
    }

    fun drawLayer(target: DrawScope, alpha: Float, colorFilter: ColorFilter?) {

        val internalLayer = this.layer
            ?: error("drawCachedImage must be invoked first before attempting to draw the result into another destination")
        // Alpha and the color filter are applied at copy time, so changing them needs no redraw of
        // the block.
        target.drawImage(
            internalLayer, srcSize = this.size,
            alpha = alpha, colorFilter = colorFilter
        )
    }
}
