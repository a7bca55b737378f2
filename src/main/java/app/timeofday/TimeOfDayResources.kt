package app.timeofday

import app.home.DrawableIds

/**
 * Both maps cover every TimeOfDay value, so the !! lookups cannot fail. The provider is asked
 * again on each read.
 */
class TimeOfDayResources(private val provider: TimeOfDayProvider) {

    val backgroundId: Int
        get() = backgroundIds[this.provider.timeOfDay]!!

    private val backgroundIds: Map<TimeOfDay, Int> = mapOf(
        TimeOfDay.Morning to DrawableIds.morningBackground,
        TimeOfDay.Afternoon to DrawableIds.afternoonBackground,
        TimeOfDay.Evening to DrawableIds.eveningBackground,
    )

    val accentId: Int
        get() = accentIds[this.provider.timeOfDay]!!

    private val accentIds: Map<TimeOfDay, Int> = mapOf(
        TimeOfDay.Morning to DrawableIds.morningAccent,
        TimeOfDay.Afternoon to DrawableIds.afternoonAccent,
        TimeOfDay.Evening to DrawableIds.eveningAccent,
    )
}
