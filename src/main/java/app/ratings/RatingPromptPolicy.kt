package app.ratings

import playback.position2.SavedPositionCountService
import java.time.Instant

/**
 * Implements the rating prompt policy based on listened items and when the prompt was last seen.
 */
class RatingPromptPolicy(
    private val currentTimeProvider: () -> Long = System::currentTimeMillis,
    private val savedPositionCountService: SavedPositionCountService,
    private val lastSeenRatingsPersistenceService: LastSeenRatingsPersistenceService,
) {

    /**
     *  1 sec == 1000ms
     *  1 min == (1 sec * 60 == 60,000ms)
     *  1 hr == (1 min * 60 == 3,600,000ms)
     *  1 day == (1hr * 24 == 86,400,000ms)
     */
    private fun Int.daysToMillis(): Long {
        // The Long literal makes the result Long: 30 days is 30 * 86,400 * 1000 = 2,592,000,000
        // ms, beyond Int range.
        return this * 86_400 * 1000L
    }

    /**
     * Returns the number of items listened to 95% since [days] days ago
     */
    fun countSavedPositionsSince(days: Int): Int {
        // The window starts at the provider's time minus the given days.
        return savedPositionCountService.countListened(
            timestamp = Instant.ofEpochMilli(currentTimeProvider() - days.daysToMillis()),
            isListenedToThresholdPercentage = 95,
        )
    }

    /**
     * Persists the time at which the user has seen/dismissed the rating prompt
     */
    fun markSeen() {
        // Uses the same clock as seenWithinDays, so later comparisons stay consistent.
        lastSeenRatingsPersistenceService.lastSeen = currentTimeProvider()
    }

    /**
     * Returns true when the rating prompt was seen/dismissed within [days] days ago
     */
    fun seenWithinDays(days: Int): Boolean {
        // A prompt never seen (null) counts as not seen within the window, giving false.
        return lastSeenRatingsPersistenceService.lastSeen?.let { lastSeen ->
            lastSeen > currentTimeProvider() - days.daysToMillis()
        } == true
    }
}
