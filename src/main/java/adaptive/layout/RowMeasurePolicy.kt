package adaptive.layout

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints

internal object RowMeasurePolicy : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {

        // Each child is measured with the full constraints, so either one may claim the whole
        // width. The fit test below compares their summed widths. At least one child is required:
        // with none, maxOf and placeables[0] throw.
        val placeables = measurables.map {
            it.measure(constraints)
        }

        // Sum the width and height of the items as if it was a row
        val requestedRowWidth = placeables.sumBy { it.width }
        val requestedRowHeight = placeables.sumBy { it.height }

        // Find the height of the tallest child
        val tallestChildHeight = placeables.maxOf { it.height }

        // If we can fit the items in a row, Layout will be equal to the tallest child height
        // If we can't, do the opposite and make the height the sum of the items heights
        val rowLayoutHeight = if (requestedRowWidth > constraints.maxWidth) {
            requestedRowHeight
        } else {
            tallestChildHeight
        }

        return layout(constraints.maxWidth, rowLayoutHeight) {
            if (requestedRowWidth > constraints.maxWidth) {
                // Layout children as a vertical column if the requested width exceeds the space available
                // the first item
                placeables[0].let { placeable ->
                    placeable.place(0, 0)
                }

                // the second item
                val yPosition = placeables[0].height
                if (placeables.size > 1) {
                    placeables[1].let { placeable ->
                        placeable.place(0, yPosition)
                    }
                }
            } else {
                // Layout children horizontally
                // first item
                placeables[0].let { placeable ->
                    placeable.place(0, 0)
                }

                // second item
                if (placeables.size > 1) {
                    placeables[1].let { placeable ->
                        placeable.place(constraints.maxWidth - placeable.width, 0)
                    }
                }
            }
        }

    }

}
