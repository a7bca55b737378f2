/*
 * Chooses between a downloaded image file and the network URL for a playable item.
 */
package com.quarator.sounds.images

import app.download.DownloadController
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.legacymetadata.Vpid as DownloadVpid
import java.net.URL

class ImageUrlProvider(private val downloadService: DownloadController) {
    fun getPlayableImageUrl(vpid: Vpid, networkImageUrl: URL, onResult: (PlayableImageUrl) -> Unit) {
        // The playback vpid is rebuilt as a download vpid from its string value. If there is no
        // download item, or the item has no image file URI, the network URL is used instead.
        downloadService.getDownloadItem(DownloadVpid(vpid.stringValue)) {
            val fileSystemUri = it?.imageAssetFileSystemUri
            if (fileSystemUri != null) {
                // The URI is converted to a URL so the loader can read its path.
                onResult(PlayableImageUrl(fileSystemUri.uri.toURL(), ImageUrlType.LOCAL))
            } else {
                onResult(PlayableImageUrl(networkImageUrl, ImageUrlType.NETWORK))
            }
        }
    }
}
