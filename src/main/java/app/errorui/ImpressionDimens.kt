/*
 * Fixed minimum and maximum widths of 260 and 290 dp.
 */
package app.errorui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object ImpressionDimens {
    val minWidth: Dp = 260.dp
    val maxWidth: Dp = 290.dp
}
