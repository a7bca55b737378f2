package app.playable

import app.episodedetail.EpisodeDetailError
import kotlinx.coroutines.flow.StateFlow
import result.Outcome

interface PlayableStateSource {

    /**
     * Nullable, and collectOutcome treats a null value as a failure.
     */
    val outcomes: StateFlow<Outcome<Playable, EpisodeDetailError>?>
}
