package compose.ui.alignment

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

import kotlin.math.roundToInt

/**
 * A layout positioner that allows the positioning of a composable element within the bounds of
 * another element.
 *
 * @see Alignment
 * @param horizontalBias A value from -1 to 1 that represents the position of the child along the
 *   horizontal axis. With -1 meaning align to parent's start, 0 meaning horizontally center within
 *   the parent, and 1 meaning align to parent's end.
 * @param verticalBias A value from -1 to 1 that represents the position of the child along the
 *   vertical axis. With -1 meaning align to parent's top, 0 meaning vertically center within the
 *   parent, and 1 meaning align to parent's bottom.
 */
data class BiasAlignment internal constructor(
  private val horizontalBias: Float,
  private val verticalBias: Float,
) : Alignment {

  override fun align(size: IntSize, space: IntSize, layoutDirection: LayoutDirection): IntOffset {
    // Half the free space, scaled by 1 + bias, gives 0, the center or the full free space at bias
    // -1, 0 and 1.
    val centerX = (space.width - size.width) / 2f
    val centerY = (space.height - size.height) / 2f
    // In RTL the bias is negated, so start lands on the right edge.
    val resolvedHorizontalBias =
      if (layoutDirection == LayoutDirection.Ltr) horizontalBias else -1 * horizontalBias
    return IntOffset(
      (centerX * (1 + resolvedHorizontalBias)).roundToInt(),
      (centerY * (1 + verticalBias)).roundToInt(),
    )
  }

  data class Vertical internal constructor(private val bias: Float) : Alignment.Vertical {
    /**
     * With space 101 and size 20, bias 0 gives 40.5, which rounds to 41. Content larger than the
     * space gives a negative offset.
     */
    override fun align(size: Int, space: Int) = ((space - size) / 2f * (1 + bias)).roundToInt()
  }

  data class Horizontal internal constructor(private val bias: Float) : Alignment.Horizontal {
    override fun align(
      size: Int,
      space: Int,
      layoutDirection: LayoutDirection,
    ): Int {
      val centerX = (space - size) / 2f
      // With space 100 and size 20 in RTL, bias -1 becomes 1, giving 80.
      val resolvedBias = if (layoutDirection == LayoutDirection.Ltr) bias else -1 * bias
      return (centerX * (1 + resolvedBias)).roundToInt()
    }
  }
}
