/*
 * Holds a row/column measure outcome: sizes, index range and main-axis child positions.
 */
package compose.layout

class RowColumnMeasureResult(
    val crossAxisSize: Int,
    val mainAxisSize: Int,
    val startIndex: Int,
    val endIndex: Int,
    val beforeCrossAxisAlignmentLine: Int,
    val mainAxisPositions: IntArray
)
