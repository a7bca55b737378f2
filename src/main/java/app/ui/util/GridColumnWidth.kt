/*
 * Computes one grid column's width from screen width, margin and column count: landscape subtracts
 * two margins, portrait subtracts six, and both subtract a half-margin gutter between neighbouring
 * columns.
 */
package app.ui.util

import app.textlayout.ScreenOrientation

class GridColumnWidth(
        private val orientation: ScreenOrientation,
        private val screenWidth: Int,
        private val isRegularSize: Boolean,
        private val moduleMargin: Int,
        private val numColumnsRegularLandscape: Int,
        private val numColumnsRegularPortrait: Int
) {

    companion object

    private val gutter = moduleMargin / 2

    private fun totalGutterWidth(numColumns: Int): Int {
        return (numColumns - 1) * gutter
    }

    private fun regularColumnWidth(numColumns: Int): Int {
        // Example: width 1000, margin 20, 4 columns gives a gutter of 10 and gutters totalling 30,
        // so (1000 - 40 - 30) / 4 = 232 after integer division.
        return (screenWidth - (moduleMargin * 2) - totalGutterWidth(numColumns)) / numColumns
    }

    private val numColumnsCompact = 2
    private fun compactColumnWidth(numColumns: Int): Int {
        return (screenWidth - (moduleMargin * 6) - totalGutterWidth(numColumns)) / numColumns
    }

    fun getColumnWidth(): Int {
        return if (orientation == ScreenOrientation.HORIZONTAL) {
            regularColumnWidth(numColumnsRegularLandscape)
        } else {
            // In portrait, isRegularSize chooses the configured column count, otherwise a fixed 2;
            // landscape ignores isRegularSize.
            if (isRegularSize) {
                compactColumnWidth(numColumnsRegularPortrait)
            } else {
                compactColumnWidth(numColumnsCompact)
            }
        }
    }
}
