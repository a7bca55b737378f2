/*
 * Suspending lookup of a version's download asset, returned as LegacyResult success or failure.
 */
package app.playback

import app.broadcast.VersionPid
import app.playback8.DownloadAsset
import result.LegacyResult

interface DownloadsProvider {
    suspend fun fetchDownload(vpid: VersionPid):LegacyResult<out DownloadAsset>
}
