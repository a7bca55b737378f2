/*
 * Estimates how many lines a string wraps into at a given pixel width by packing whole words
 * greedily. It measures with a Paint set to the TextView's text size and typeface, and stops
 * counting once maxLines is reached.
 */
package app.textlayout

import android.graphics.Paint
import android.widget.TextView

class LineCounter(
    textView: TextView,
    private val maxLines: Int = Int.MAX_VALUE,
    private val paint: Paint = Paint()
) {

    /**
     * measureText depends on these paint settings, so copying them here makes the widths match the
     * view's own font.
     */
    init {
        paint.textSize = textView.textSize
        paint.typeface = textView.typeface
    }

    fun countLines(
        source: String?,
        maxWidthPx: Float
    ): Int {
        if (source == null || source.isBlank()) return 0

        // Split the text by whitespace, dropping trailing empty tokens
        val words = source.split("\\s".toRegex()).dropLastWhile { it.isEmpty() }

        var builder = StringBuilder()
        // We've read one line by this point
        var lines = 1
        for (word in words) {
            // Counting stops once lines reaches maxLines, so with maxLines 2 a text needing five
            // lines returns 2.
            if (lines == maxLines) {
                break
            }
            val token = if (builder.isEmpty()) word else " $word"
            val possibleText = builder.toString() + token

            // An overflowing word starts a new line. A single word wider than maxWidthPx is never
            // split, so it still counts as one line.
            if (paint.measureText(possibleText) > maxWidthPx) {
                builder =
                    StringBuilder().append(word)
                lines++
            } else {
                builder.append(token)
            }
        }
        return lines
    }
}
