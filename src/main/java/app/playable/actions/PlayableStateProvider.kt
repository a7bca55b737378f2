/*
 * Derives an Outcome from the current playable and the play queue, and can be called as a plain
 * function.
 */
package app.playable.actions

import app.download8.EpisodeDetailException
import app.playable.Playable
import app.playable.PlayableRepository
import app.playqueue6.PlayQueue
import result.Result2

class PlayableStateProvider(
    private val playQueueRepository: PlayQueue,
    private val playableRepository: PlayableRepository,
) : () -> Outcome {

    override fun invoke(): Outcome {
        val playable = playableRepository.currentPlayable ?: return Outcome.Stopped
        // Order matters: a queue with a next item gives Finished before emptiness or a previous
        // item is checked, and addToQueue runs only for a non-empty queue that has neither.
        return when {
            playQueueRepository.hasNext() -> Outcome.Finished
            playQueueRepository.isEmpty() -> Outcome.Finished
            playQueueRepository.hasPrevious() -> Outcome.Buffering
            else -> resolveState(playable)
        }
    }

    private fun resolveState(playable: Playable): Outcome =
        when (val result = playQueueRepository.addToQueue(playable)) {
            is Result2.Failure -> {
                // ForbiddenError maps to Active, and any other failure maps to Stopped.
                when (result.cause) {
                    is EpisodeDetailException.ForbiddenError -> Outcome.Active
                    else -> Outcome.Stopped
                }
            }
            is Result2.Success -> Outcome.Paused
        }

}
