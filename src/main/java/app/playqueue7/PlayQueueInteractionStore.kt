/*
 * Persists a play queue interaction count as an Int preference under one key, exposed through
 * InteractionStore.
 */
package app.playqueue7

import app.notifications.storage.PreferenceRepository
import app.stats2.InteractionStore

/**
 * Stores the number of times user has interacted with Play Queue
 *
 */
class PlayQueueInteractionStore(private val preferenceRepository: PreferenceRepository) : InteractionStore {

    /**
     * A missing key reads as 0, and a null from getInt is also turned into 0.
     */
    override fun getCount(): Int = preferenceRepository.getInt(PLAY_QUEUE_INTERACTION_COUNT, 0) ?: 0

    override fun setCount(value: Int) = preferenceRepository.putInt(PLAY_QUEUE_INTERACTION_COUNT, value)

    companion object {
        const val PLAY_QUEUE_INTERACTION_COUNT = "PlayQueueInteractionCount"
    }
}
