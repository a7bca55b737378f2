package com.quarator.sounds.ratingsprompt

import com.quarator.sounds.playback.position.PlaybackPosition
import com.quarator.sounds.playback.position.PlaybackPositionService

class RatingsPromptService(
    private val currentTimeProvider: () -> Long = { System.currentTimeMillis() },
    private val playbackPositionService: PlaybackPositionService,
    private val lastSeenPersistenceService: LastSeenPersistenceService
) {
    /**
     * Return how many items have been listened to since some date in the past
     */
    fun countRecentlyPlayed(daysAgo: Int): Int {
        // daysAgo = 7 gives a start 604,800,000 ms before now.
        val fromTimeMs = currentTimeProvider() - daysToMillis(daysAgo)
        return playbackPositionService.getPositionsSince(fromTimeMs).count { it: PlaybackPosition ->
            it.isCompleted
        }
    }

    /**
     * Record when we saw an app rating prompt
     */
    fun recordLastSeen() {
        return lastSeenPersistenceService.setLastSeen(currentTimeProvider())
    }

    /**
     * Has a rating item been seen recently
     *
     * @param daysAgo how long ago is 'recently'
     * @return true if the ratings prompt has been displayed in the last [daysAgo] days
     */
    fun hasBeenSeenRecently(daysAgo: Int): Boolean {
        val lastSeenTimeStamp = lastSeenPersistenceService.getLastSeen()
        // Never seen (null) gives false; a timestamp exactly at the cutoff does not count as
        // recent.
        return lastSeenTimeStamp != null && lastSeenTimeStamp > currentTimeProvider() - daysToMillis(daysAgo)
    }

    // The seconds are multiplied as Int, exact up to 24,855 days; one day is 86,400,000 ms.
    private fun daysToMillis(daysAgo: Int) = (daysAgo * 24 * 60 * 60).toLong() * 1000
}
