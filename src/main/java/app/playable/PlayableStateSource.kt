/*
 * Exposes the current Playable result or EpisodeDetailException failure as a StateFlow, which may
 * hold null.
 */
package app.playable

import app.download8.EpisodeDetailException
import kotlinx.coroutines.flow.StateFlow
import result.Result2

interface PlayableStateSource {

    val outcomes: StateFlow<Result2<Playable, EpisodeDetailException>?>
}
