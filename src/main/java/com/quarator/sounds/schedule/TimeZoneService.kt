/*
 * Checks whether the device's time zone currently shares London's UTC offset, with the zone
 * lookup, the default zone and the clock all injectable.
 */
package com.quarator.sounds.schedule

import java.util.TimeZone

class TimeZoneService(
        timeZoneProvider: (id: String) -> TimeZone = { TimeZone.getTimeZone(it) },
        private val currentTimeZoneProvider: () -> TimeZone = { TimeZone.getDefault() },
        private val currentTimeProvider: () -> Long = { System.currentTimeMillis() }
) {

    val londonTimeZone: TimeZone = timeZoneProvider.invoke("Europe/London")

    fun hasLondonOffset(): Boolean {
        val date = currentTimeProvider()
        // Offsets are compared at one instant, so a zone that matches London only outside summer
        // time answers differently by season.
        return currentTimeZoneProvider().getOffset(date) == londonTimeZone.getOffset(date)
    }
}
