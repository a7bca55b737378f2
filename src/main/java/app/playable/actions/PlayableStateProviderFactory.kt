/*
 * Hands out a new PlayableStateProvider on each call, all sharing the same queue and playable
 * repositories.
 */
package app.playable.actions

import app.playable.PlayableRepository
import app.playqueue6.PlayQueue

class PlayableStateProviderFactory(
    private val playQueueRepository: PlayQueue,
    private val playableRepository: PlayableRepository,
) {

    fun create(): PlayableStateProvider =
        PlayableStateProvider(playQueueRepository, playableRepository)
}
