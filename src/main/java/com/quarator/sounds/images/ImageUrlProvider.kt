package com.quarator.sounds.images

import com.quarator.sounds.downloads.DownloadService
import com.quarator.sounds.playback.Vpid
import java.net.URL

class ImageUrlProvider(private val downloadService: DownloadService) {
    /**
     * The network URL is used when there is no download for the vpid or the download has no file
     * system location.
     */
    fun getPlayableImageUrl(vpid: Vpid, networkImageUrl: URL, onResult: (PlayableImageUrl) -> Unit) {
        downloadService.fetchDownloadByVpid(vpid) {
            val fileSystemUri = it?.fileSystemUri
            if (fileSystemUri != null) {
                onResult(PlayableImageUrl(fileSystemUri.uri.toURL(), ImageUrlType.LOCAL))
            } else {
                onResult(PlayableImageUrl(networkImageUrl, ImageUrlType.NETWORK))
            }
        }
    }
}
