package app.download7

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce

/**
 * Emits the current interruption state of the data source, then every change it reports,
 * debounced by 100 ms. When the flow is closed, [DownloadInterruptionStatusDataSource.startMonitoring]
 * is called on the data source.
 */
class DownloadInterruptionStatusRepository(
    private val downloadInterruptionStatusDataSource: DownloadInterruptionStatusDataSource,
) : DownloadsFlowSource {

    /**
     * Cold flow: each collector runs this block again. debounce(100L) emits a state only once 100
     * ms pass with no newer one.
     */
    override val itemsFlow: Flow<DownloadInterruptionState> =
        callbackFlow<DownloadInterruptionState> {
            // The current state goes first so a new collector gets a value without waiting for a
            // change.
            sendInterruptionState()
            listenForInterruptions()
            awaitClose { stopListening() }
        }.debounce(100L)

    private fun ProducerScope<DownloadInterruptionState>.sendInterruptionState() {
        trySend(downloadInterruptionStatusDataSource.getInterruptionState())
    }

    private fun ProducerScope<DownloadInterruptionState>.listenForInterruptions() {
        downloadInterruptionStatusDataSource.setStateChangeListener { trySend(it) }
    }

    private fun stopListening() {
        downloadInterruptionStatusDataSource.startMonitoring()
    }
}
