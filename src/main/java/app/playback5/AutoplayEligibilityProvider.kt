/*
 * Reports autoplay as ready when the current queue is curated or the stored autoplay preference is
 * switched on.
 */
package app.playback5

import app.notifications.storage.AutoplayPreferences
import app.playqueue9.PlayQueueService
import playback.control.BooleanSuspendSource

class AutoplayEligibilityProvider(private val autoplayPreferencePersistenceService: AutoplayPreferences, private val playQueueService: PlayQueueService) :
    BooleanSuspendSource {
    override suspend fun isReady(): Boolean {
        // The queue check runs first, so the preference is not read at all when the queue is
        // curated.
        return playQueueService.isCurrentQueueCurated || autoplayPreferencePersistenceService.isAutoplay
    }
}
