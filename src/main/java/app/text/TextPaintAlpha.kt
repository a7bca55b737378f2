package app.text

import android.text.TextPaint
import kotlin.math.roundToInt

/**
 * Sets the paint's alpha from a fraction between 0 and 1; NaN leaves it unchanged.
 */
fun TextPaint.applyAlpha(alpha: Float) {
    if (!alpha.isNaN()) {
        this.alpha = (alpha.coerceIn(0f, 1f) * 255).roundToInt()
    }
}
