package app.download7

import kotlinx.coroutines.flow.Flow

/**
 * Observers of download items collect DownloadInterruptionState values from this flow.
 */
interface DownloadsFlowSource {
    val itemsFlow: Flow<DownloadInterruptionState>
}
