/*
 * Splits a shared line budget from a LineCountSpec across two or three stacked title TextViews
 * after layout has measured them. renderOnPreDraw waits for the first pre-draw pass, when
 * measuredWidth is known. Each view's wrapped line count comes from a LineCounter, or from a 0/1
 * estimate if the view has no width yet. Lines go first to primary, then secondary, then tertiary,
 * each capped by what remains. Each view gets maxLines with end ellipsizing, and views with no
 * lines are hidden.
 */
package app.textlayout

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

class TitleTextRenderer(
    private val primaryTextView: TextView,
    private val secondaryTextView: TextView,
    private val tertiaryTextView: TextView,
    private val lineCountProvider: (TextView, Int) -> LineCounter = defaultLineCountProvider,
    private val spec: LineCountSpec,
    private val isLargeFontScale: Boolean
) : TextLayouter {

    /**
     * A zero measured width means layout hasn't run yet. Throwing lets measureLines use the
     * estimate instead of counting against a zero width; the usable width excludes horizontal
     * padding.
     */
    private fun measureWidth(view: TextView): Float {
        val width = view.measuredWidth
        if (width == 0) {
            throw NotMeasuredException("View for ${view.text} not measured yet")
        }

        return (width - view.paddingLeft - view.paddingRight).toFloat()
    }

    /**
     * Used when the width is unknown: blank text gives 0, so the view is hidden, and any other
     * text is assumed to fit on one line.
     */
    private fun estimateLineCount(view: TextView): Int {
        val text = view.text
        return if (text.isNullOrBlank()) {
            0
        } else {
            1
        }
    }

    /**
     * Besides returning the count, this sets the view's visibility; stage only labels the log
     * message.
     */
    private fun measureLines(view: TextView, stage: Int): Int {
        val lineCount = try {
            lineCountProvider(view, spec.maxLines)
                .countLines(view.text?.toString(), measureWidth(view))
        } catch (e: NotMeasuredException) {
            log("Failed to measure view so using fallback")
            estimateLineCount(view)
        }

        view.visibility = if (lineCount == 0) View.GONE else View.VISIBLE

        log("Render stage $stage is complete with line count $lineCount")

        return lineCount
    }

    private fun applyMaxLines(view: TextView, lines: Int) {
        view.maxLines = lines
        view.ellipsize = TextUtils.TruncateAt.END
    }

    private fun renderThreeViews() {
        log("Began render pass on fields with primary '${primaryTextView.text}'")

        val primaryLines = measureLines(primaryTextView, 1)
        val secondaryLines = measureLines(secondaryTextView, 2)
        val tertiaryLines = measureLines(tertiaryTextView, 3)

        val tertiaryVisible = tertiaryLines > 0
        val secondaryVisible = secondaryLines > 0

        // With THREE_LINES and both lower views visible, primary is held to one line so each view
        // gets one line; otherwise primary may take two.
        val defaultMaxLines = when(spec) {
            LineCountSpec.THREE_LINES -> if (secondaryVisible && tertiaryVisible) 1 else 2
            // Always show two lines of title otherwise
            LineCountSpec.TWO_LINES, LineCountSpec.FOUR_LINES -> 2
        }

        val primaryRealLines = minOf(defaultMaxLines, primaryLines)
        applyMaxLines(primaryTextView, primaryRealLines)

        // Reserves one line for a visible tertiary view. With FOUR_LINES, primary 2 and tertiary
        // visible, secondary gets 4-2-1 = 1; with TWO_LINES the same case gives -1, which
        // coerceAtLeast lifts to 0.
        val spaceLeftAfterPrimary =
            (spec.maxLines - primaryRealLines - if (tertiaryVisible) 1 else 0).coerceAtLeast(0)

        val secondaryRealLines = minOf(spaceLeftAfterPrimary, secondaryLines)
        applyMaxLines(secondaryTextView, secondaryRealLines)

        // No reservation is made here, so tertiary takes whatever secondary left. For example,
        // FOUR_LINES with primary 2 and secondary 1 leaves tertiary at most 1.
        val spaceLeftAfterSecondary = spec.maxLines - primaryRealLines - secondaryRealLines

        val tertiaryRealLines = minOf(tertiaryLines, spaceLeftAfterSecondary)
        applyMaxLines(tertiaryTextView, tertiaryRealLines)

        log("Render pass done having applied $primaryRealLines, $secondaryRealLines, $tertiaryRealLines")
    }

    private fun renderTwoViews() {
        log("Began render pass on fields with primary '${primaryTextView.text}'")

        val primaryLines = measureLines(primaryTextView, 1)
        val secondaryLines = measureLines(secondaryTextView, 2)

        val defaultMaxLines = when(spec) {
            LineCountSpec.TWO_LINES -> 2
            LineCountSpec.THREE_LINES, LineCountSpec.FOUR_LINES -> {
                // Primary gets three lines only when it needs at least three and the font scale
                // isn't large. With THREE_LINES, that leaves 3-3 = 0 lines for secondary.
                if (primaryLines >= 3 && !isLargeFontScale) 3
                else 2
            }
        }
        val primaryRealLines = minOf(defaultMaxLines, primaryLines)
        applyMaxLines(primaryTextView, primaryRealLines)

        // With only two views, secondary simply takes the rest of the budget after primary.
        val spaceLeftAfterPrimary = spec.maxLines - primaryRealLines

        val secondaryRealLines = minOf(spaceLeftAfterPrimary, secondaryLines)
        applyMaxLines(secondaryTextView, secondaryRealLines)

        log("Render pass done having applied $primaryRealLines, $secondaryRealLines")
    }

    /**
     * The listener removes itself after its first run, so each call lays out the views once;
     * returning true lets that frame draw.
     */
    override fun renderOnPreDraw(parentView: View, isTwoTextView: Boolean) {
        parentView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (isTwoTextView)
                    renderTwoViews()
                else
                    renderThreeViews()
                parentView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    private fun log(message: String) {}

    private companion object {
        /**
         * Builds a fresh LineCounter for every measurement, passing the spec's maxLines as its
         * cap.
         */
        val defaultLineCountProvider: (TextView, Int) -> LineCounter =
            { view, maxLines -> LineCounter(view, maxLines) }
    }
}

/**
 * Thrown only by measureWidth and caught in measureLines, which switches to estimateLineCount.
 */
private class NotMeasuredException(message: String) : Exception(message)
