package app.profiles.switching

import java.text.DateFormat
import java.util.Calendar

/**
 * Shows a chosen date of birth in the device's medium date style, e.g. "5 Mar 2015".
 */
object DateFormatter {
    fun format(date: Calendar): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.time)
}
