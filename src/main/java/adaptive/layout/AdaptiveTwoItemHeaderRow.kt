/*
 * Composable that passes its content to Layout with RowMeasurePolicy, placing two children side by
 * side or stacked when too wide.
 */
package adaptive.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

@Composable
fun AdaptiveTwoItemHeaderRow(
    modifier: Modifier,
    content: @Composable () -> Unit,
) {

    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = RowMeasurePolicy
    )

}
