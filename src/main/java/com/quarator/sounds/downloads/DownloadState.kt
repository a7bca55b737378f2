package com.quarator.sounds.downloads

/**
 * Download state for a single vpid.
 */
enum class DownloadState {
    /**
     * Also what DownloadService reports when no download manager exists.
     */
    NotDownloadable,
    NotDownloaded,
    Queued,
    Downloading,
    Downloaded,
    Errored;
}
