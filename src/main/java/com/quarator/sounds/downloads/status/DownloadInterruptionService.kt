/*
 * Merges two sources into one stream of DownloadInterruption values. Unsatisfied-condition reports
 * are converted by the adapter, and any download failure dispatches FAILED. Listeners see both in
 * arrival order, so a later condition report can follow FAILED.
 */
package com.quarator.sounds.downloads.status

import app.download4.DownloadFailureObserver
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal

class DownloadInterruptionService(
    downloadUnsatisfiedConditionsDispatcher: DownloadUnsatisfiedConditionsDispatcher,
    downloadFailedDispatcher: DownloadFailureObserver,
    private val downloadInterruptionAdapter: DownloadInterruptionAdapter = DownloadInterruptionAdapter
) {
    private val interruptionSubject: Observable<DownloadInterruption> = Signal()

    init {
        downloadUnsatisfiedConditionsDispatcher.observeConditions { failingDownloadConditions ->
            val interruption = downloadInterruptionAdapter.adapt(failingDownloadConditions)
            interruptionSubject.dispatch(interruption)
        }
        downloadFailedDispatcher.addListener {
            interruptionSubject.dispatch(DownloadInterruption.FAILED)
        }
    }

    fun addListener(listener: (DownloadInterruption) -> Unit) = interruptionSubject.addListener(listener)

    /**
     * Removal needs the same function instance that was added.
     */
    fun removeListener(listener: (DownloadInterruption) -> Unit) = interruptionSubject.removeListener(listener)
}
