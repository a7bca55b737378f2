/*
 * Lays out large impact cells horizontally, either as one scrolling row or as a two-row horizontal
 * grid. ImpactLargeHorizontalRail picks the layout from the given ListLayout value and passes the
 * size and list on unchanged. Both layouts build one ImpactLargeCell per list item and wire in
 * that item's own click and impression callbacks. Cell widths go through scaledSize, so they
 * follow the user's font scale.
 */
package app.ui.impactrail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.R
import app.ui.molecules.ImpactLargeCell

@Composable
fun ImpactLargeDoubleRail(
    size: Int,
    listItems: List<ImpactLargeCellUIModel>,
) {
    // The grid's overall width also scales with the font, so a larger font widens the visible area
    // rather than only the cells.
    val columnWidth = scaledSize(size = 550.dp)
    val cellWidth = scaledSize(size = size.dp)
    // With two fixed rows, items fill column by column: with five items, the first two share
    // column one, the next two share column two, and the fifth sits alone in column three.
    LazyHorizontalGrid(
        rows = GridCells.Fixed(count = 2),
        modifier = Modifier
            .width(width = columnWidth)
            .testTag(tag = "collections_shows_double_stacked"),
        horizontalArrangement = Arrangement.spacedBy(space = 8.dp),
        verticalArrangement = Arrangement.spacedBy(space = 16.dp),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp)
    ) {
        // Each item gets its own lazy slot, so a cell is composed only when it scrolls into view.
        for (listItem in listItems) {
            item {
                ImpactLargeCell(
                    width = cellWidth,
                    primaryTitle = listItem.primaryTitle,
                    subtitle = listItem.shortSynopses,
                    accessibilityLabel = stringResource(R.string.impact_large_cell_type),
                    imageUrl = listItem.imageUrlString ?: "",
                    onClick = { listItem.onCellClick() },
                    onImpression = { listItem.onImpression() },
                )
            }
        }
    }
}


@Composable
fun ImpactLargeRail(
    size: Int, listItems: List<ImpactLargeCellUIModel>
) {
    val cellWidth = scaledSize(size = size.dp)
    LazyRow(
        modifier = Modifier
            .testTag(tag = "collections_shows_single_rail"),
        horizontalArrangement = Arrangement.spacedBy(space = 8.dp),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp)
    ) {
        for (listItem in listItems) {
            item {
                ImpactLargeCell(
                    width = cellWidth,
                    primaryTitle = listItem.primaryTitle,
                    subtitle = listItem.shortSynopses,
                    accessibilityLabel = stringResource(R.string.impact_large_cell_type),
                    imageUrl = listItem.imageUrlString ?: "",
                    onClick = { listItem.onCellClick() },
                    onImpression = { listItem.onImpression() },
                )
            }
        }
    }
}

// Grows the size with the font scale, but never shrinks it below the given size.
@Composable
private fun scaledSize(size: Dp): Dp {
    // For example, 550.dp at a font scale of 1.3 gives 715.dp, while a scale of 0.85 gives
    // 467.5.dp, which falls back to 550.dp.
    val scaledSize = size * LocalDensity.current.fontScale
    return if (scaledSize >= size) scaledSize else size
}

@Composable
fun ImpactLargeHorizontalRail(
    size: Int,
    listItems: List<ImpactLargeCellUIModel>,
    railHeight: ListLayout
) {
    // DOUBLE stacks the cells in the two-row grid, and SINGLE places them in one row.
    when (railHeight) {
        ListLayout.DOUBLE -> {
           ImpactLargeDoubleRail(size,listItems)
        }

        ListLayout.SINGLE -> ImpactLargeRail(size,listItems)
    }

}
