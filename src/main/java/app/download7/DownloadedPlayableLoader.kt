package app.download7

import app.playable.Playable
import app.playback.track.TrackDetailsFetcher
import app.download8.EpisodeDetailException
import result.Result2

class DownloadedPlayableLoader(
    private val downloadedPlayableDataSource: PlayableLookup,
    private val downloadedTracklistDataSource: TrackDetailsFetcher,
) {
    /**
     * Any failure looking up the playable is returned as TimeoutError, whatever its cause. The
     * tracklist is fetched with the playable's own vpid, not the pid passed in.
     */
    suspend fun loadPlayableWithTracklist(pid: String): Result2<Playable, EpisodeDetailException> {
        val playable = when (val playableResult = downloadedPlayableDataSource.lookupPlayable(pid)) {
            is Result2.Failure -> return Result2.Failure(EpisodeDetailException.TimeoutError)
            is Result2.Success -> playableResult.payload
        }

        // A missing tracklist does not fail the load; the playable is returned without tracks.
        val tracklist = when (val tracklistResult = downloadedTracklistDataSource.fetchTrackDetails(playable.id.vpid)) {
            is Result2.Failure -> emptyList()
            is Result2.Success -> tracklistResult.payload
        }

        // A failed tracklist fetch leaves the copy with an empty tracklist.
        return Result2.Success(playable.copy(tracklist = tracklist))
    }

}
