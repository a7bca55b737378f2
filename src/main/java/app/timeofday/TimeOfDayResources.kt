/*
 * Turns the provider's current TimeOfDay into Android resource ids: a drawable for the background,
 * a drawable for the accent and a string for the greeting. Each public property is a getter over a
 * private map keyed by the enum. A getter may sit above its map because the map is read only when
 * the getter runs, after construction.
 */
package app.timeofday

import com.quarator.sounds.R


/**
 * Every map covers every TimeOfDay value, so the !! lookups cannot fail. The provider is asked
 * again on each read.
 */
class TimeOfDayResources(private val provider: TimeOfDayProvider) {

    val backgroundId: Int
        get() = backgroundIds[this.provider.timeOfDay]!!

    private val backgroundIds: Map<TimeOfDay, Int> = mapOf(
        TimeOfDay.Morning to R.drawable.morning_background,
        TimeOfDay.Afternoon to R.drawable.afternoon_background,
        TimeOfDay.Evening to R.drawable.evening_background,
    )

    val accentId: Int
        get() = accentIds[this.provider.timeOfDay]!!

    private val accentIds: Map<TimeOfDay, Int> = mapOf(
        TimeOfDay.Morning to R.drawable.morning_accent,
        TimeOfDay.Afternoon to R.drawable.afternoon_accent,
        TimeOfDay.Evening to R.drawable.evening_accent,
    )

    val greetingId: Int
        get() = greetingIds[this.provider.timeOfDay]!!

    private val greetingIds: Map<TimeOfDay, Int> = mapOf(
        TimeOfDay.Morning to R.string.greeting_morning,
        TimeOfDay.Afternoon to R.string.greeting_afternoon,
        TimeOfDay.Evening to R.string.greeting_evening,
    )
}
