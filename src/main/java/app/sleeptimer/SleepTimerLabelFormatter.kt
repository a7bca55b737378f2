/*
 * Supplies the sleep timer title string from Android resources.
 */
package app.sleeptimer

import android.content.res.Resources

internal class SleepTimerLabelFormatter(
    private val resources: Resources,
) {
    fun getLabel(): String = resources.getString(R.string.sleep_timer_title)
}
