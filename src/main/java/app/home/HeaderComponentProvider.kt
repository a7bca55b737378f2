/*
 * Builds the heading section data from a time-of-day greeting resource and the display name label.
 */
package app.home

import app.cards.HeaderComponentData
import app.timeofday.NameProvider
import app.timeofday.TimeOfDayProvider
import app.timeofday.TimeOfDayResources

class HeaderComponentProvider(
    private val timeOfDayProvider: TimeOfDayProvider,
    private val displayNameProvider: NameProvider
) {
    /**
     * Wraps the provider in a new TimeOfDayResources on every call rather than keeping one.
     */
    fun createHeader() =
        HeaderComponentData(
            "for-you-heading",
            TimeOfDayResources(timeOfDayProvider).greetingId,
            displayNameProvider.label
        )
}
