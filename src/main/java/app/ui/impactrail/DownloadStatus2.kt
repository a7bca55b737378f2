package app.ui.impactrail

/**
 * DownloadButton handles each of these states, and Idle renders no button at all.
 */
sealed interface DownloadStatus2 {

    object Idle : DownloadStatus2

    object NotDownloaded : DownloadStatus2

    /**
     * The programme download is queued and waiting to start
     */
    object Queued : DownloadStatus2

    /**
     * The programme download is in progress
     */
    data class InProgress(val percentage: Float) : DownloadStatus2

    /**
     * The programme has a valid downloaded state
     */
    object Downloaded : DownloadStatus2

    /**
     * The download has failed
     */
    object Error : DownloadStatus2
}
