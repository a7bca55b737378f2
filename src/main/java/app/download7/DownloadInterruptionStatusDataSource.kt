package app.download7

interface DownloadInterruptionStatusDataSource {
    /**
     * Returns the current interruption state.
     */
    fun getInterruptionState(): DownloadInterruptionState

    /**
     * Registers a listener that is notified when the interruption state changes.
     */
    fun setStateChangeListener(interruptionStateChanged: (DownloadInterruptionState) -> Unit)

    /**
     * DownloadInterruptionStatusRepository calls this from awaitClose, when a collector's flow is
     * closed.
     */
    fun startMonitoring()
}
