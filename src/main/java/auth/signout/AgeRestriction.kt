/*
 * Checks whether a date falls within the last thirteen years.
 */
package auth.signout

import java.util.Calendar
import java.util.Date

class AgeRestriction {
    companion object {
        fun isUnder13(selectedDate: Date): Boolean {
            val calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -13)
            // The comparison is strict and includes the current time of day, so a date exactly
            // thirteen years ago to the millisecond returns false.
            return selectedDate.after(calendar.time)
        }
    }
}
