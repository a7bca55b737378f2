package app.painter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection

/**
 * Base class for content drawn into a [DrawScope], applying alpha, color filter and layout
 * direction either by itself or through a temporary layer.
 */
abstract class Painter {

  /**
   * True when the subclass could not apply alpha or the color filter itself, so drawing goes
   * through an offscreen layer.
   */
  private var usingLayer = false
  private var layerPaint: Paint? = null
  private var alpha: Float = 1.0f
  private var colorFilter: ColorFilter? = null
  private var layoutDirection: LayoutDirection = LayoutDirection.Ltr

  private val drawCallback: DrawScope.() -> Unit = { onDraw() }

  /**
   * Current natural size for this painter assuming all decoded and loaded assets have been
   * fully prepared.
   */
  abstract val intrinsicSize: Size

  /**
   * Notifies the drawing element that it has to set paint properties.
   *
   * @param alpha amount of opacity between 0 and 1.
   * @return true if alpha could be applied
   */
  protected open fun onSetAlpha(alpha: Float): Boolean = false

  /**
   * Notifies the drawing element that it has to set paint properties.
   *
   * @param colorFilter A color filter to apply when drawing
   * @return true if colorFilter could be applied
   */
  protected open fun onSetColorFilter(colorFilter: ColorFilter?): Boolean = false

  /**
   * Notifies the drawing element that it has to set paint properties.
   *
   * @param layoutDirection direction the painting should occur in.
   */
  protected open fun onSetLayoutDirection(layoutDirection: LayoutDirection): Boolean = false

  /**
   * Draws the content of this [Painter] into the receiving [DrawScope], whose size has been
   * inset to the size passed to [draw].
   */
  protected abstract fun DrawScope.onDraw()

  /**
   * Draws the content of this painter into the receiving [DrawScope] within the given [size],
   * applying [alpha] and [colorFilter]. A temporary layer is used when the painter cannot
   * apply them itself.
   */
  fun DrawScope.draw(
    size: Size,
    alpha: Float,
    colorFilter: ColorFilter?,
  ) {
    applyAlpha(alpha)
    applyColorFilter(colorFilter)
    // The direction comes from the receiving DrawScope, not from this painter's stored value.
    applyLayoutDirection(this.layoutDirection)
    // Insets only the right and bottom edges, so onDraw sees the requested size anchored top-left.
    // For example, a 100x80 scope drawn at 60x50 is inset by 40 and 30.
    val translateX = (this.size.width) - size.width
    val translateY = (this.size.height) - size.height
    drawContext.transform.inset(0f, 0f, translateX, translateY)
    // Nothing is drawn for zero alpha or an empty size, but the inset is still undone below.
    if (alpha > 0.0f && size.width > 0.0f && size.height > 0.0f) {

      if (usingLayer) {
        val bounds = Rect(Offset.Zero, Size(size.width, size.height))
        val canvas = drawContext.canvas
        val paint = getLayerPaint()

        try {
          // The layer is bounded to the drawn size. restore runs in finally so a throwing onDraw
          // cannot leave the layer on the canvas stack.
          canvas.saveLayer(bounds, paint)
          onDraw()
        } finally {
          canvas.restore()
        }
      } else {
        onDraw()
      }
    }
    // Reverses the inset above so the caller's transform is left as it was.
    drawContext.transform.inset(-0f, -0f, -translateX, -translateY)
  }

  private fun applyAlpha(alpha: Float) {
    // Only changes reach the subclass, so onSetAlpha is called once per new value.
    if (this.alpha != alpha) {
      if (!onSetAlpha(alpha)) {
        if (alpha == 1.0f) {
          // If we don't have to modulate by alpha, remove the modulation.
          layerPaint?.alpha = alpha
          usingLayer = false
        } else {
          // For any alpha other than 1, apply it to the layer paint and
          // render with a temporary layer.
          getLayerPaint().alpha = alpha
          usingLayer = true
        }
      }
      this.alpha = alpha
    }
  }

  private fun applyColorFilter(colorFilter: ColorFilter?) {
    if (this.colorFilter != colorFilter) {
      if (!onSetColorFilter(colorFilter)) {
        if (colorFilter == null) {
          // If we don't have to modulate by colorFilter, remove the modulation.
          layerPaint?.colorFilter = null
          usingLayer = false
        } else {
          // Apply the color filter to the layer paint and render with a temporary layer.
          getLayerPaint().colorFilter = colorFilter
          usingLayer = true
        }
      }
      this.colorFilter = colorFilter
    }
  }

  private fun applyLayoutDirection(layoutDirection: LayoutDirection) {
    if (this.layoutDirection != layoutDirection) {
      onSetLayoutDirection(layoutDirection)
      this.layoutDirection = layoutDirection
    }
  }

  /**
   * The paint is created only when a layer is first needed, then reused.
   */
  private fun getLayerPaint(): Paint = this.layerPaint ?: Paint().also { this.layerPaint = it }
}
