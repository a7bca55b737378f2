/*
 * Draws a chosen rectangle of a bitmap, scaled to the draw area, with alpha, color filter and
 * filter quality. The rectangle is checked once at construction, and its size becomes the
 * intrinsic size. This painter takes alpha and color filter through the base painter hooks and
 * always accepts them. Filter quality is set separately by a public setter.
 */
package app.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import kotlin.math.roundToInt

/**
 * Painter implementation that is used to draw an [ImageBitmap] into the
 * provided drawing destination
 */
class BitmapPainter constructor(
  private val image: ImageBitmap,
  private val srcOffset: IntOffset = IntOffset.Zero,
  private val srcSize: IntSize = IntSize(
    image.width,
    image.height,
  ),
) : Painter() {
  private var alpha = 1.0f
  private var colorFilter: ColorFilter? = null
  private var filterQuality: FilterQuality = FilterQuality.Low

  /**
   * Evaluated during construction, so an invalid offset or size throws IllegalArgumentException
   * before the painter exists.
   */
  private val validatedSrcSize: IntSize = checkSrcSize(srcOffset, srcSize)

  override val intrinsicSize: Size
    get() = validatedSrcSize.toSize()

  override fun onSetAlpha(alpha: Float): Boolean {
    this.alpha = alpha
    // Returning true tells the base painter that alpha is handled here, so it does not switch to a
    // layer for it.
    return true
  }

  override fun onSetColorFilter(colorFilter: ColorFilter?): Boolean {
    this.colorFilter = colorFilter
    return true
  }

  /**
   * Alpha and color filter are left out, so painters that differ only in those compare equal;
   * hashCode combines the same four fields.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is app.painter.BitmapPainter) return false

    if (image != other.image) return false
    if (srcOffset != other.srcOffset) return false
    if (srcSize != other.srcSize) return false
    if (filterQuality != other.filterQuality) return false

    return true
  }

  override fun hashCode(): Int {
    var result = image.hashCode()
    result = 31 * result + srcOffset.hashCode()
    result = 31 * result + srcSize.hashCode()
    result = 31 * result + filterQuality.hashCode()
    return result
  }

  override fun toString(): String {
    return "BitmapPainter(image=$image, srcOffset=$srcOffset, srcSize=$srcSize, " +
      "filterQuality=$filterQuality)"
  }

  fun setFilterQuality(filterQuality: FilterQuality) {
    this.filterQuality = filterQuality
  }

  /**
   * The destination size is the draw area rounded to whole pixels, so 10.4 by 20.6 becomes 10 by
   * 21.
   */
  override fun DrawScope.onDraw() {
    drawImage(
      image,
      srcOffset,
      srcSize,
      dstSize = IntSize(
        size.width.roundToInt(),
        size.height.roundToInt(),
      ),
      alpha = alpha,
      colorFilter = colorFilter,
      filterQuality = filterQuality,
    )
  }

  // Checks that the source offset is non-negative and that the source size is non-negative
  // and no larger than the image.
  private fun checkSrcSize(
    srcOffset: IntOffset,
    srcSize: IntSize,
  ): IntSize {
    // Each offset coordinate must be at least 0, and each size dimension must lie between 0 and
    // the matching image dimension, for example 0 to 100 for an image 100 pixels wide.
    require(
      srcOffset.x >= 0 &&
        srcOffset.y >= 0 &&
        srcSize.width >= 0 &&
        srcSize.height >= 0 &&
        srcSize.width <= image.width &&
        srcSize.height <= image.height,
    )
    return srcSize
  }
}
