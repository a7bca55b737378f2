/*
 * Builds spoken time labels from DurationFormatter output: the local time alone, or, when the
 * device offset differs from London's, the local time followed by the London time with its zone
 * label in brackets. The long form puts the injected joining text before the bracket; the short
 * form leaves it out.
 */
package app.datepicker

import app.ui.util.DurationFormatter
import java.util.Date

class AccessibleDateFormatter(
        private val timeZoneService: LondonOffsetCheck,
        private val accessibilityConcatenation: String
) {

    private fun shouldShowTimeZone(): Boolean {
        return !timeZoneService.isSameOffsetAsLondon()
    }

    /**
     * The result reads local time, a space, the joining text, a space, then the London time in
     * brackets; with London's offset only the local time is returned.
     */
    fun formatAccessibleDate(date: Date): String {
        val accessibleLabelBuilder = StringBuilder(DurationFormatter.formatTime(date))
        if (shouldShowTimeZone()) {
            accessibleLabelBuilder.append(" ")
            accessibleLabelBuilder.append(accessibilityConcatenation)
            accessibleLabelBuilder.append(" (")
            val timeWithLondonZone = DurationFormatter.formatTime(date, useLondonTimeZone = true, appendTimeZoneLabel = true)
            accessibleLabelBuilder.append(timeWithLondonZone)
            accessibleLabelBuilder.append(")")
        }
        return accessibleLabelBuilder.toString()
    }

    fun formatAccessibleDateShort(date: Date): String {
        val accessibleLabelBuilder = StringBuilder(DurationFormatter.formatTime(date))
        if (shouldShowTimeZone()) {
            accessibleLabelBuilder.append(" (")
            accessibleLabelBuilder.append(DurationFormatter.formatTime(date, useLondonTimeZone = true, appendTimeZoneLabel = true))
            accessibleLabelBuilder.append(")")
        }
        return accessibleLabelBuilder.toString()
    }
}
