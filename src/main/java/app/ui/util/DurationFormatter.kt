/*
 * Turns second counts and Date values into display strings: clock-style durations, worded
 * durations from plural resources, and UK-locale date and time text. TimeParts splits a second
 * count into hours, minutes within the hour and seconds within the minute, and all three duration
 * formatters share it. The date and clock formatters build a new SimpleDateFormat on each call.
 * They switch to the Europe/London zone only when asked and otherwise use the default zone.
 */
package app.ui.util

import android.content.res.Resources
import com.quarator.sounds.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DurationFormatter {

    /**
     * Example: 3725 seconds gives hours 1, minutes 2 (62 % 60) and seconds 5; hours are not
     * capped, so 90000 seconds gives 25 hours.
     */
    private class TimeParts constructor(secondsRemaining: Int) {
        val seconds: Int = (secondsRemaining % 60)
        val minutes: Int = (minutesOf(secondsRemaining) % 60)
        val hours: Int = hoursOf(secondsRemaining)
    }

    private fun hoursOf(timeInSeconds: Int) = (timeInSeconds / 3600)
    private fun minutesOf(timeInSeconds: Int) = (timeInSeconds / 60)


    /**
     * Hours appear only when nonzero: 125 gives 2:05 and 3725 gives 1:02:05, with the leading
     * field never zero-padded.
     */
    fun formatDuration(timeInSeconds: Int): String {
        val time = TimeParts(timeInSeconds)
        return if (time.hours == 0) {
            String.format("%d:%02d", time.minutes, time.seconds)
        } else {
            String.format("%d:%02d:%02d", time.hours, time.minutes, time.seconds)
        }
    }


    fun formatDurationWords(timeInSeconds: Int, resources: Resources): String {
        val time = TimeParts(timeInSeconds)

        val wordHours = resources.getQuantityString(R.plurals.time_hour, time.hours)
        val wordMinutes = resources.getQuantityString(R.plurals.time_minute, time.minutes)
        val wordSeconds = resources.getQuantityString(R.plurals.time_second, time.seconds)

        // When hours are present the seconds are dropped, so 3725 reads as one hour and two
        // minutes; both branches fill the same two-number template.
        return when {
            time.hours == 0 -> resources.getString(R.string.f5_time_duration_units, time.minutes, wordMinutes, time.seconds, wordSeconds)
            else -> resources.getString(R.string.f5_time_duration_units, time.hours, wordHours, time.minutes, wordMinutes)
        }
    }


    fun formatMinutesWords(timeInSeconds: Int, resources: Resources): String {
        val minutes = minutesOf(timeInSeconds)
        // Values under two minutes, including zero, report as 1, so 30 or 119 seconds both give 1
        // with its singular word.
        val min = when {
            minutes <= 1 -> 1
            else -> minutes
        }

        val word = resources.getQuantityString(R.plurals.time_minute_word, min)

        return min.toString() + " " + word
    }


    @JvmOverloads
    fun formatDate(date: Date, useLondonTimeZone: Boolean = false): String {
        // Each call builds its own formatter instance, so none is shared between calls or threads.
        val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.UK)
        if (useLondonTimeZone) {
            dateFormat.timeZone = TimeZone.getTimeZone("Europe/London")
        }
        return dateFormat.format(date)
    }


    /**
     * @param timeInSeconds number of seconds for which to generate a timecode
     * @return formatted timecode
     */
    fun formatTimecode(timeInSeconds: Int): String {
        val time = TimeParts(timeInSeconds)
        // Unlike formatDuration, minutes are zero-padded when there are no hours, so 125 gives
        // 02:05.
        return if (time.hours > 0) {
            String.format("%d:%02d:%02d", time.hours, time.minutes, time.seconds)
        } else {
            String.format("%02d:%02d", time.minutes, time.seconds)
        }
    }


    @JvmOverloads
    fun formatTime(date: Date, useLondonTimeZone: Boolean = false, appendTimeZoneLabel: Boolean = false): String {
        // With the label, zzz appends the zone's short name, which is the London zone only when
        // useLondonTimeZone is set.
        val dateFormat = (if (appendTimeZoneLabel) SimpleDateFormat("HH:mm zzz", Locale.UK) else SimpleDateFormat("HH:mm", Locale.UK))
        if (useLondonTimeZone) {
            dateFormat.timeZone = TimeZone.getTimeZone("Europe/London")
        }
        return dateFormat.format(date)
    }

    /**
     * The seconds are read as an offset from the Unix epoch, so the result is a time of day rather
     * than a duration; multiplying by 1000L makes the product a Long, so large counts do not
     * overflow Int.
     */
    @JvmOverloads
    fun formatClockTime(timeInSeconds: Int, useLondonTimeZone: Boolean = false): String {
        // Returns time in hours, minutes based on given seconds.
        val dateTime = Date(timeInSeconds * 1000L)
        return formatClock(dateTime, useLondonTimeZone)
    }

    fun formatClock(dateTime: Date, useLondonTimeZone: Boolean): String {
        val dateFormat = SimpleDateFormat("HH:mm", Locale.UK)
        if (useLondonTimeZone) {
            dateFormat.timeZone = TimeZone.getTimeZone("Europe/London")
        }
        return dateFormat.format(dateTime)
    }

    /**
     * Same epoch reading as formatClockTime, but it builds its own HH:mm:ss formatter instead of
     * going through formatClock.
     */
    @JvmOverloads
    fun formatClockWithSeconds(timeInSeconds: Int, useLondonTimeZone: Boolean = false): String {
        // Returns time in hours, minutes and seconds based on given seconds.
        val dateTime = Date(timeInSeconds * 1000L)

        val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.UK)
        if (useLondonTimeZone) {
            dateFormat.timeZone = TimeZone.getTimeZone("Europe/London")
        }
        return dateFormat.format(dateTime)
    }
}
