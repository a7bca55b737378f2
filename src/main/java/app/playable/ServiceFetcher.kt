/*
 * Same shape as the pid lookup but keyed by service id, and may return null.
 */
package app.playable

import app.download8.EpisodeDetailException
import result.Result2

interface ServiceFetcher {
    suspend fun fetchService(serviceId: String): Result2<Playable, EpisodeDetailException>?
}
