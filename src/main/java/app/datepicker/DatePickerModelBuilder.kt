/*
 * Builds a DatePickerModel from remote config, with one entry per day from daysPast days back to
 * daysFuture days ahead, oldest first. Each entry's instant is the provider's current time moved
 * by whole days. When the device shares London's offset, yesterday, today and tomorrow get words
 * from string resources; otherwise every entry gets a formatted date.
 */
package app.datepicker

import android.content.res.Resources
import app.conversions2.toDate
import com.quarator.sounds.R
import com.quarator.sounds.schedule.DatePickerEntry
import java.time.Instant
import java.time.Period
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import com.quarator.sounds.config.remote.RemoteConfigService

class DatePickerModelBuilder(
        private val remoteConfigService: RemoteConfigService,
        private val todaysDateProvider: () -> Date,
        private val resources: Resources,
        private val timeZoneService: LondonOffsetCheck
) {
    private var todayIndex = 0
    private val yesterdayIndex: Int = -1
    private val tomorrowIndex: Int = 1

    private fun createEntry(daysFromToday: Int): DatePickerEntry {
        val todayFromProvider = todaysDateProvider()
        // Adding a Period of days to an Instant moves it in exact 24-hour steps, so the provider's
        // time of day is kept.
        val timeInstant = todayFromProvider.toInstant().plus(Period.ofDays(daysFromToday))
        val dateLabel = getDayLabel(daysFromToday, timeInstant)
        return DatePickerEntry(timeInstant.toDate(), dateLabel)
    }

    /**
     * When the offset differs from London's, even offsets -1, 0 and 1 get a formatted date rather
     * than a relative word.
     */
    private fun getDayLabel(daysOffset: Int, instant: Instant): String {
        return if (timeZoneService.isSameOffsetAsLondon()) {
            when (daysOffset) {
                yesterdayIndex -> resources.getString(R.string.datepicker_label_yesterday)
                todayIndex -> resources.getString(R.string.datepicker_label_today)
                tomorrowIndex -> resources.getString(R.string.datepicker_label_tomorrow)
                else -> formatDate(instant)
            }
        } else {
            formatDate(instant)
        }
    }

    /**
     * Gives the abbreviated weekday, the unpadded day number and the abbreviated month in UK
     * English, read in the device's default zone.
     */
    private fun formatDate(instant: Instant): String {
        return DateTimeFormatter
                .ofPattern("EEE d MMM",
                        Locale.UK)
                .withZone(ZoneId.systemDefault())
                .format(instant)
    }


    fun buildModel(): DatePickerModel {
        val datePickerRemoteConfig = remoteConfigService.getConfig().datePicker
        val dates = listOf<DatePickerEntry>().toMutableList()

        // Covers -daysPast up to 0 inclusive, so daysPast 2 gives -2, -1 and 0. A negative
        // daysPast gives an empty range and no today entry, and findTodayEntry would then throw.
        for (i in -datePickerRemoteConfig.daysPast..todayIndex) {
            dates.add(createEntry(i))
        }

        if (datePickerRemoteConfig.daysFuture > todayIndex) {
            for (i in tomorrowIndex..datePickerRemoteConfig.daysFuture) {
                dates.add(createEntry(i))
            }
        }

        return DatePickerModel(
                dates.toList(),
                todaysDateProvider,
                timeZoneService
        )
    }
}
