/*
 * Total line budgets shared across a cell's stacked text views.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist.celllayout

enum class TextLayouterSpec(val maxLines: Int) {
    TWO_LINES(2), THREE_LINES(3), FOUR_LINES(4)
}
