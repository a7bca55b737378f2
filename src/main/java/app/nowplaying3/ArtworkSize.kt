/*
 * Converts a fixed 320 dp artwork edge into whole pixels for the current display density, rounding
 * to the nearest pixel.
 */
package app.nowplaying3

import android.content.res.Resources
import android.util.TypedValue

fun artworkSizePx(resources: Resources): Int {
    val artworkSizeDp = 320
    val value = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        artworkSizeDp.toFloat(),
        resources.displayMetrics
    )
    return (value + 0.5f).toInt()
}
