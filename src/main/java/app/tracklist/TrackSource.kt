package app.tracklist

import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.rms.tracks.Track
import result.LegacyResult

/**
 * Interface for track fetching sources.
 */
interface TrackSource {
    /**
     * Fetch tracks for the given VPID and deliver them to [onResult].
     * On-demand sources use [position] to filter tracks by playback position.
     */
    fun fetchTracks(
        vpid: Vpid,
        position: Int?,
        onResult: (LegacyResult<List<Track>>) -> Unit
    )
}
