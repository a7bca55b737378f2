/*
 * Suspending lookup of a Playable by pid; callers must also handle a null return.
 */
package app.playable

import app.download8.EpisodeDetailException
import result.Result2

interface PidFetcher {
    suspend fun fetchPid(pid: String): Result2<Playable, EpisodeDetailException>?
}
