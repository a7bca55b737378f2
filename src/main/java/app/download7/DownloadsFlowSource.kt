package app.download7

import kotlinx.coroutines.flow.Flow

interface DownloadsFlowSource {
    /**
     * DownloadInterruptionStatusRepository returns one flow instance; each collection still starts
     * anew.
     */
    fun getItemsFlow(): Flow<DownloadInterruptionState>
}
