/*
 * Three line budgets, each carrying its total line count as maxLines.
 */
package app.textlayout

enum class LineCountSpec(val maxLines: Int) {
    TWO_LINES(2),
    THREE_LINES(3),
    FOUR_LINES(4)
}
