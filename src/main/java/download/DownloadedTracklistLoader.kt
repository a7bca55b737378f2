/*
 * Fetches the tracklist for a pid from a callback-based TrackListSource and awaits it through
 * CallbackAwaiter. Each Track is mapped to a TrackDetails, and list order is kept. Any failure
 * result becomes NoNetworkError, and its cause is dropped.
 */
package download

import app.common2.CallbackAwaiter
import app.download8.EpisodeDetailException
import app.playback.track.TrackDetails
import app.playback.track.TrackDetailsFetcher
import app.playback.track.CommercialServiceUrl
import app.tracklist.TrackListSource
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.rms.commercialtracklinks.CommercialServiceUri
import com.quarator.sounds.rms.tracks.Track
import result.LegacyResult
import result.Result2

class DownloadedTracklistLoader(
    private val tracklistService: TrackListSource,
) : TrackDetailsFetcher {

    private fun CommercialServiceUri.toCommercialLink(): CommercialServiceUrl {
        return CommercialServiceUrl(
            this.label,
            this.uri
        )
    }

    /**
     * The numeric position becomes a string, so position 3 gives "3". A null trackName becomes an
     * empty string, and the fifth argument is false for every entry.
     */
    private fun Track.toTracklistEntry(): TrackDetails {
        return TrackDetails(
            this.id,
            this.position.toString(),
            this.artistName,
            this.trackName ?: "",
            false,
            this.commercialServiceUris.map { it.toCommercialLink() }
        )
    }

    override suspend fun fetchTrackDetails(pid: String): Result2<List<TrackDetails>, EpisodeDetailException> {
        // The pid string is wrapped as a Vpid because fetchTracks takes that type.
        val result = CallbackAwaiter.awaitCallback { tracklistService.fetchTracks(Vpid(pid), it) }

        return when (result) {
            is LegacyResult.LegacyFailure ->
                Result2.Failure(EpisodeDetailException.NoNetworkError)
            is LegacyResult.LegacySuccess ->
                Result2.Success(result.payload.map { it.toTracklistEntry() })
        }
    }
}
