/*
 * Builds call-to-action data from the time-of-day background and accent resources, the display
 * name and the for-you string.
 */
package app.home

import app.cards.CallToActionComponentData
import app.timeofday.NameProvider
import app.timeofday.TimeOfDayResources
import com.quarator.sounds.R

class HomeStateProvider(
    private val displayNameProvider: NameProvider,
    private val timeOfDayGreetingAndStraplineProvider: TimeOfDayResources,
) {
    /**
     * A null name label becomes an empty string.
     */
    fun createState() =
        CallToActionComponentData(
            timeOfDayGreetingAndStraplineProvider.backgroundId,
            displayNameProvider.label ?: "",
            timeOfDayGreetingAndStraplineProvider.accentId,
            R.string.for_you
        )
}
