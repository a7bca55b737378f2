/*
 * Formats a Date as a two-digit day, a UK short month name and a four-digit year, using the JVM
 * default time zone unless useLondonTimeZone asks for Europe/London.
 */
package app.legacymetadata.adapters

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ReleaseDateLabelFormatter {
    fun format(date: Date, useLondonTimeZone: Boolean = false): String {
        val format: DateFormat = SimpleDateFormat("dd MMM yyyy", Locale.UK)
        if (useLondonTimeZone) {
            format.timeZone = TimeZone.getTimeZone("Europe/London")
        }
        return format.format(date)
    }
}
