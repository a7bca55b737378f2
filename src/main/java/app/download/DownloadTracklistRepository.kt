/*
 * Keeps each item's track list as a JSON file named after its vpid. Saving serialises a Tracklist
 * wrapper. Fetching reads the file through the storage callback and unwraps the tracks. Deleting
 * removes the matching file from the files directory.
 */
package app.download

import app.json.JsonCodec
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.rms.tracks.Track
import com.quarator.sounds.rms.tracks.Tracklist
import file.FileStorage
import java.io.File
import result.LegacyResult

class DownloadTracklistRepository(
        private val jsonParser: JsonCodec,
        private val fileReadWriter: FileStorage,
        private val filesDir: () -> File?
) {
    private fun tracklistFileName(vpid: Vpid): String = "tracklist-${vpid.stringValue}"


    fun deleteTracklist(vpid: Vpid) {
        // This does nothing when the directory supplier returns null or the listing fails. The
        // exact name match removes only this vpid's file.
        filesDir()?.listFiles()?.filter { it.name == tracklistFileName(vpid) }?.forEach { it.delete() }
    }

    fun fetchTracklist(vpid: Vpid, onResult: (LegacyResult<List<Track>>) -> Unit) {
        fileReadWriter.readFile(tracklistFileName(vpid)) { result ->
            when (result) {
                is LegacyResult.LegacySuccess -> onResult(LegacyResult.LegacySuccess(jsonParser.fromJson(result.payload, Tracklist::class).tracks))
                is LegacyResult.LegacyFailure -> onResult(LegacyResult.LegacyFailure(result.cause))
            }
        }
    }

    fun saveTracklist(vpid: Vpid, tracklist: List<Track>) {
        fileReadWriter.writeFile(jsonParser.toJson2(Tracklist(tracklist), Tracklist::class), tracklistFileName(vpid))
    }
}
