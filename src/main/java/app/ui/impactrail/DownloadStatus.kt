package app.ui.impactrail

/**
 * DownloadButton handles each of these states, and Idle renders no button at all.
 */
sealed interface DownloadStatus {

    object Idle : DownloadStatus

    object NotDownloaded : DownloadStatus

    /**
     * The programme download is queued and waiting to start
     */
    object Queued : DownloadStatus

    /**
     * The programme download is in progress
     */
    data class InProgress(val percentage: Float) : DownloadStatus

    /**
     * The programme has a valid downloaded state
     */
    object Downloaded : DownloadStatus

    /**
     * The download has failed
     */
    object Error : DownloadStatus
}
