/*
 * Holds the picker's entries together with a clock and the London zone, so the entry for today can
 * be found by calendar day.
 */
package app.datepicker

import com.quarator.sounds.schedule.DatePickerEntry
import java.util.Calendar
import java.util.Date

data class DatePickerModel(
    val datePickerEntries: List<DatePickerEntry>,
    val todaysDateProvider: () -> Date,
    val timeZoneService: LondonOffsetCheck
) {
    /**
     * Compares day, month and year in the London zone, so matching follows London's date. Returns
     * the first match, and throws IllegalStateException when nothing matches, including for an
     * empty list.
     */
    fun findTodayEntry(): DatePickerEntry {
        return datePickerEntries.firstOrNull {
            val now = Calendar.getInstance(timeZoneService.londonZone).apply {
                time = todaysDateProvider()
            }
            val entryDate = Calendar.getInstance(timeZoneService.londonZone).apply {
                time = it.date
            }

            entryDate[Calendar.DAY_OF_MONTH] == now[Calendar.DAY_OF_MONTH] &&
                    entryDate[Calendar.MONTH] == now[Calendar.MONTH] &&
                    entryDate[Calendar.YEAR] == now[Calendar.YEAR]
        } ?: throw IllegalStateException()
    }
}
