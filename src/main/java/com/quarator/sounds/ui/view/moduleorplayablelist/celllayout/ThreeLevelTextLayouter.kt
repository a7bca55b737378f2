/*
 * Splits a fixed line budget across stacked primary, secondary and optional tertiary text views.
 * attachPreDrawRender registers a one-shot pre-draw listener so the pass runs after layout, when
 * measured widths exist. Each field is first sized with a LineCalculator from lineCountProvider
 * and hidden if it needs zero lines. It is then capped through maxLines with an end ellipsis.
 * Primary is capped first, and later fields get what remains of spec.maxLines.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist.celllayout

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Takes three text views and determines how many lines they should be before deferring
 * to the view to actually cap lines
 */
class ThreeLevelTextLayouter(
    private val primaryTextView: TextView,
    private val secondaryTextView: TextView,
    private val tertiaryTextView: TextView,
    private val lineCountProvider: (TextView, Int) -> LineCalculator = calculatorProvider,
    private val spec: TextLayouterSpec,
    private val isLargeFontScale: Boolean
) : CellLayoutBinding {
    /**
     * The listener removes itself after its first call, so each attach triggers one render pass;
     * returning true lets that frame draw.
     */
    override fun attachPreDrawRender(parentView: View, twoLevel: Boolean) {
        parentView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (twoLevel) {
                    renderTwoLevels()
                } else {
                    renderThreeLevels()
                }
                parentView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    private fun measureWidth(view: TextView): Float {
        // A zero width means layout has not run yet; the exception lets renderField substitute
        // fallbackLineCount instead of calculating against no space.
        if (view.measuredWidth == 0) {
            throw UnmeasurableViewException("View for ${view.text} not measured yet")
        }
        val scrollPaddingLeft = view.paddingLeft
        val scrollPaddingRight = view.paddingRight
        // Width available to text excludes horizontal padding, e.g. 300 measured minus 16 and 16
        // padding gives 268.
        return (view.measuredWidth - scrollPaddingLeft - scrollPaddingRight).toFloat()
    }

    /**
     * Rough guess used when no width is available: blank or null text takes 0 lines, anything else
     * 1.
     */
    private fun fallbackLineCount(view: TextView): Int =
        if (view.text.isNullOrBlank()) 0 else 1

    /**
     * Returns the line count the text needs, hiding the view when it needs none so later stages
     * treat it as absent; stage only feeds logging.
     */
    private fun renderField(view: TextView, stage: Int): Int {
        val lineCount = try {
            val calculator = lineCountProvider(view, spec.maxLines)
            calculator.calculate(view.text?.toString(), measureWidth(view))
        } catch (exception: UnmeasurableViewException) {
            logMessage("Failed to measure view so using fallback")
            fallbackLineCount(view)
        }
        view.visibility = if (lineCount == 0) View.GONE else View.VISIBLE
        logMessage("Render stage $stage is complete with line count $lineCount")
        return lineCount
    }

    private fun applyMaxLines(view: TextView, maxLines: Int) {
        view.maxLines = maxLines
        view.ellipsize = TextUtils.TruncateAt.END
    }

    private fun logMessage(message: String) {
    }

    private fun renderThreeLevels() {
        logMessage("Began render pass on fields with primary '${primaryTextView.text}'")

        val primaryLines = renderField(primaryTextView, 1)
        val secondaryLines = renderField(secondaryTextView, 2)
        val tertiaryLines = renderField(tertiaryTextView, 3)
        // Both lower fields being visible is what squeezes primary to one line under THREE_LINES.
        val secondaryAndTertiaryShown = tertiaryLines > 0 && secondaryLines > 0

        val combinedPrimary = when (spec) {
            // If we have three lines, primary only gets one line when both secondary and tertiary are shown
            TextLayouterSpec.THREE_LINES -> if (secondaryAndTertiaryShown) 1 else 2
            // If we have four lines, we'll use two for primary, then check in detail at secondary and tertiary
            TextLayouterSpec.FOUR_LINES -> 2
            // If we've got two lines, we'll use up to two for primary
            TextLayouterSpec.TWO_LINES -> 2
        }.coerceAtMost(primaryLines)
        applyMaxLines(primaryTextView, combinedPrimary)

        // One line is reserved for a visible tertiary; negative results clamp to 0, e.g. TWO_LINES
        // with primary 2 and a tertiary gives 2-2-1=-1, then 0.
        val combinedSecondary =
            (spec.maxLines - combinedPrimary - (if (tertiaryLines > 0) 1 else 0)).coerceAtMost(secondaryLines).coerceAtLeast(0)
        applyMaxLines(secondaryTextView, combinedSecondary)

        // Tertiary receives whatever remains. Example: THREE_LINES needing 3, 2 and 1 lines gives
        // primary 1, secondary min(3-1-1, 2)=1, tertiary min(1, 3-1-1)=1.
        val combinedTertiary =
            tertiaryLines.coerceAtMost(spec.maxLines - combinedPrimary - combinedSecondary)
        applyMaxLines(tertiaryTextView, combinedTertiary)

        logMessage("Render pass done having applied $combinedPrimary, $combinedSecondary, $combinedTertiary")
    }

    /**
     * The tertiary view is left untouched here; only primary and secondary share the budget.
     */
    private fun renderTwoLevels() {
        logMessage("Began render pass on fields with primary '${primaryTextView.text}'")

        val primaryLines = renderField(primaryTextView, 1)
        val secondaryLines = renderField(secondaryTextView, 2)

        val combinedPrimary = when (spec) {
            TextLayouterSpec.THREE_LINES, TextLayouterSpec.FOUR_LINES -> {
                // Primary may take three lines only when it needs at least three and the font
                // scale is not large.
                if (primaryLines >= 3 && !isLargeFontScale) 3 else 2
            }
            TextLayouterSpec.TWO_LINES -> 2
        }.coerceAtMost(primaryLines)
        applyMaxLines(primaryTextView, combinedPrimary)

        // Secondary takes the rest, e.g. FOUR_LINES with primary needing 4 lines and normal font:
        // primary 3, secondary min(4-3, secondaryLines).
        val combinedSecondary =
            (spec.maxLines - combinedPrimary).coerceAtMost(secondaryLines)
        applyMaxLines(secondaryTextView, combinedSecondary)

        logMessage("Render pass done having applied $combinedPrimary, $combinedSecondary")
    }

    companion object {
        /**
         * The default provider builds a fresh LineCalculator on every renderField call.
         */
        private val calculatorProvider: (TextView, Int) -> LineCalculator = { view, maxLines ->
            LineCalculator(view, maxLines)
        }
    }
}
