/*
 * Maps the hour of a freshly obtained Calendar to a TimeOfDay on every read: hours 0–11 give
 * Morning, 12–16 Afternoon and 17–23 Evening.
 */
package app.timeofday

import java.util.Calendar

class CalendarTimeOfDayProvider(
    private val calendar: () -> Calendar
) : TimeOfDayProvider {
    override val timeOfDay: TimeOfDay
        get() {
            val hour = calendar().get(Calendar.HOUR_OF_DAY)
            return when {
                hour < 12 -> TimeOfDay.Morning
                hour < 17 -> TimeOfDay.Afternoon
                else -> TimeOfDay.Evening
            }
        }
}
