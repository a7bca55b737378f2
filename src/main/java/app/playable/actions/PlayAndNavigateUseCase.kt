/*
 * Plays the current playable, first initialising the queue from it unless the player already holds
 * it, and opens the player only if the player had no item beforehand.
 */
package app.playable.actions

import app.playable.PlayableRepository
import app.playback9.PlayEventReporter
import app.playback9.PlayerItemMatcher
import app.playqueue6.PlayQueue
import app.playqueue6.PlayableListener

class PlayAndNavigateUseCase(
    private val playCommandable: PlayEventReporter,
    private val initialisePlayQueueCommandable: PlayableListener,
    private val playableRepository: PlayableRepository,
    private val playQueueRepository: PlayQueue,
    private val playerRepository: PlayerItemMatcher
) {
    suspend fun execute(navigateToPlayer: () -> Unit) {
        // With no current playable, nothing is played and navigation never happens.
        val playable = playableRepository.currentPlayable ?: return
        if (!playerRepository.isCurrentItem(playable)) {
            initialisePlayQueueCommandable.onPlayable(playable)
        }

        // Checked after initialisation, so it reflects the player state that onPlayable may have
        // changed.
        val isNewQueue = playQueueRepository.isEmpty() && playerRepository.isCurrentItem(playable)
        // Read before playing so navigation depends on the player state at the time of the request
        val hasNoItem = playerRepository.hasNoItem()
        playCommandable.reportPlayEvent(playable, isNewQueue)
        if (hasNoItem) {
            navigateToPlayer.invoke()
        }
    }
}
