package app.tracklist

import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.rms.tracks.Track
import result.LegacyResult

/**
 * Source for fetching full tracklists for a parent VPID.
 * Abstract from underlying repository implementation.
 */
interface TrackListSource {
    /**
     * Takes no position, so callers get the whole tracklist without filtering.
     */
    fun fetchTracks(vpid: Vpid, onResult: (LegacyResult<List<Track>>) -> Unit)
}
