/*
 * Compares the device's default time zone UTC offset against Europe/London's; the providers let
 * callers supply the zones and the clock.
 */
package app.datepicker

import java.util.TimeZone

class LondonOffsetCheck(
    timeZoneProvider: (String) -> TimeZone = { TimeZone.getTimeZone(it) },
    private val currentTimeZoneProvider: () -> TimeZone = { TimeZone.getDefault() },
    private val currentTimeProvider: () -> Long = { System.currentTimeMillis() }
) {
    val londonZone: TimeZone = timeZoneProvider("Europe/London")

    fun isSameOffsetAsLondon(): Boolean {
        val currentTime = currentTimeProvider.invoke()
        // Both offsets use one timestamp, so a daylight-saving difference at that instant counts
        // as a mismatch.
        return currentTimeZoneProvider.invoke().getOffset(currentTime) == londonZone.getOffset(currentTime)
    }
}
