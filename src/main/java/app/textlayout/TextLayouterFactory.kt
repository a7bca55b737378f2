/*
 * Builds a TextLayouter from three title views, defaulting to LineCountSpec.FOUR_LINES with
 * isLargeFontScale false.
 */
package app.textlayout

import android.widget.TextView

interface TextLayouterFactory {
    fun createLayouter(
        primaryTitleView: TextView,
        secondaryTitleView: TextView,
        tertiaryTitleView: TextView,
        spec: LineCountSpec = LineCountSpec.FOUR_LINES,
        isLargeFontScale: Boolean = false
    ): TextLayouter
}
