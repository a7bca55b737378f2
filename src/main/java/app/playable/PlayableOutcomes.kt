package app.playable

import app.episodedetail.EpisodeDetailError
import kotlinx.coroutines.flow.first
import result.Outcome

/**
 * Collecting a StateFlow never completes normally, so this suspends until the calling coroutine is
 * cancelled.
 */
suspend fun PlayableStateSource.collectOutcome(onPlayable: suspend (PlayableId2) -> Unit, onFailure: () -> Unit) {
    outcomes.collect { outcome ->
        when (outcome) {
            is Outcome.Failure -> onFailure()
            is Outcome.Success -> onPlayable(outcome.payload.id)
            // A null outcome also reaches onFailure.
            null -> onFailure()
            else -> Unit
        }
    }
}

suspend fun PlayableStateSource.awaitPlayable(): Playable {
    // Failures and nulls are skipped, so this suspends until a Success is emitted.
    return outcomes.first { it is Outcome.Success }.let { (it as Outcome.Success<Playable, EpisodeDetailError>).payload }
}
