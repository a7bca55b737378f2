package com.quarator.sounds.ui.view.moduleorplayablelist.celllayout

import android.text.StaticLayout
import android.widget.TextView

/**
 * Counts the lines a text takes in the given view's paint at a given width, at most maxLines.
 * No text or blank text takes no line.
 */
class LineCalculator(private val view: TextView, private val maxLines: Int) {

    fun calculate(text: String?, width: Float): Int {
        if (text.isNullOrBlank()) {
            return 0
        }
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, view.paint, width.toInt())
            .setIncludePad(view.includeFontPadding)
            .setLineSpacing(view.lineSpacingExtra, view.lineSpacingMultiplier)
            .build()
        return layout.lineCount.coerceAtMost(maxLines)
    }
}
