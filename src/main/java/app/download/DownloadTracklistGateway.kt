/*
 * Adapts DownloadTracklistRepository to TrackListSource by passing each fetch and its callback
 * straight through to the saved tracklist file for that vpid.
 */
package app.download

import app.tracklist.TrackListSource
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.rms.tracks.Track
import result.LegacyResult

class DownloadTracklistGateway(
        private val downloadTracklistRepository: DownloadTracklistRepository
) : TrackListSource {

    override fun fetchTracks(vpid: Vpid, onResult: (LegacyResult<List<Track>>) -> Unit) = downloadTracklistRepository.fetchTracklist(vpid, onResult)
}
