/*
 * Reacts to a PlayableStateSource's outcomes: collectOutcome routes each state to a callback,
 * while awaitPlayable suspends until the first successful Playable arrives.
 */
package app.playable

import app.download8.EpisodeDetailException
import kotlinx.coroutines.flow.first
import result.Result2

suspend fun PlayableStateSource.collectOutcome(onPlayable: suspend (PlayableId2) -> Unit, onFailure: () -> Unit) {
    // StateFlow collection never completes, so this runs until its coroutine is cancelled.
    outcomes.collect { outcome ->
        when (outcome) {
            is Result2.Failure -> onFailure()
            is Result2.Success -> onPlayable(outcome.payload.id)
            // A null state counts as failure; other cases are ignored.
            null -> onFailure()
            else -> Unit
        }
    }
}

suspend fun PlayableStateSource.awaitPlayable(): Playable {
    return outcomes.first { it is Result2.Success }.let { (it as Result2.Success<Playable, EpisodeDetailException>).payload }
}
