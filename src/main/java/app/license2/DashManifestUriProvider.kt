package app.license2

import app.download.DownloadItemType
import app.download5.DownloadTask
import java.net.URI

/**
 * Finds the manifest a finished native DRM download plays from: the DASH item of the task holds
 * it once the engine has completed the download.
 */
class DashManifestUriProvider {

    fun getManifestUri(downloadEntity: DownloadTask): URI {
        return downloadEntity.files.values.first { it.type == DownloadItemType.DASH.type }.uri
    }
}
