package com.quarator.sounds.ratingsprompt

/**
 * Keeps the time, in epoch milliseconds, at which the ratings prompt was last shown.
 */
interface LastSeenPersistenceService {
    /**
     * Null when the prompt has never been shown.
     */
    fun getLastSeen(): Long?

    fun setLastSeen(timestamp: Long)
}
