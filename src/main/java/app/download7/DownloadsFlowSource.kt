/*
 * Flow of interruption states; the repository implementation emits current state, then debounced
 * changes.
 */
package app.download7

import kotlinx.coroutines.flow.Flow

interface DownloadsFlowSource {
    val itemsFlow: Flow<DownloadInterruptionState>
}
