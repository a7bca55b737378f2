/*
 * Turns the callback-based download lookup of DownloadController into a suspending
 * DownloadsProvider call. fetchDownload wraps the version pid's value in a Vpid, suspends, and
 * returns whatever result the controller's callback delivers.
 */
package app.download.metadata

import app.broadcast.VersionPid
import app.download.DownloadController
import app.playback.DownloadsProvider
import app.playback8.DownloadAsset
import com.quarator.sounds.legacymetadata.Vpid
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import result.LegacyResult

class VpidMetadataSource(
    private val downloadService: DownloadController
) : DownloadsProvider {
    override suspend fun fetchDownload(vpid: VersionPid): LegacyResult<DownloadAsset> {
        // The caller stays suspended until the controller invokes the callback, and no timeout is
        // applied here.
        return suspendCancellableCoroutine { continuation ->
            downloadService.fetchDownloadItem(Vpid(vpid.value)) { result ->
                continuation.resume(result)
            }
        }
    }
}
