package com.quarator.sounds.downloads

import app.download.DownloadProgress

/**
 * One change of a vpid's download state, as DownloadService emits it to that vpid's listeners.
 * progress is null when the download manager gave none.
 */
data class DownloadStateChange(
    val state: DownloadState,
    val progress: DownloadProgress?
)
