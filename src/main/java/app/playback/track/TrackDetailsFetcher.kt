/*
 * Fetches the track list for a vpid, or fails with EpisodeDetailException.
 */
package app.playback.track

import app.download8.EpisodeDetailException
import result.Result2

interface TrackDetailsFetcher {
	suspend fun fetchTrackDetails(vpid: String): Result2<List<TrackDetails>, EpisodeDetailException>
}
