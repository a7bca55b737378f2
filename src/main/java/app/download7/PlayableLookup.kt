/*
 * Suspends to find a playable by pid, returning it or an episode-detail error.
 */
package app.download7

import app.download8.EpisodeDetailException
import app.playable.Playable
import result.Result2

interface PlayableLookup {
    suspend fun lookupPlayable(pid: String): Result2<Playable, EpisodeDetailException>
}
