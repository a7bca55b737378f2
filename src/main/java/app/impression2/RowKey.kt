/*
 * Identifies a row by either a column index or a view id.
 */
package app.impression2

sealed class RowKey {
    data class RowAndColumn(val row: Int, val column: Int) : RowKey()
    data class RowAndViewId(val row: Int, val viewId: Int) : RowKey()
}
