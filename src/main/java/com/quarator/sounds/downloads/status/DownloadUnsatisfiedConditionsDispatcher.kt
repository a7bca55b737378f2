/*
 * Relays unsatisfied download conditions to listeners on each condition change, but only while the
 * download controller reports existing downloads. Listeners register through observeConditions and
 * receive the list from inside the hasDownloads callback.
 */
package com.quarator.sounds.downloads.status

import app.download.DownloadController
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal
import result.LegacyResult

class DownloadUnsatisfiedConditionsDispatcher(
    private val downloadService: DownloadController,
    downloadConditionsManager: DownloadConditionsManager
) {
    private val conditions: Observable<List<SoundsDownloadConditionType>> = Signal()

    init {
        downloadConditionsManager.addConditionsListener {
            val failingConditionTypes = downloadConditionsManager.getUnsatisfiedConditions()
            downloadService.hasDownloads { result ->
                val downloadInProgress = when (result) {
                    is LegacyResult.LegacySuccess -> result.payload
                    is LegacyResult.LegacyFailure -> false
                }
                // A failed check counts as no downloads, so that change is dropped rather than
                // emitted.
                if (downloadInProgress) {
                    conditions.emit(failingConditionTypes)
                }
            }
        }
    }

    fun observeConditions(listener: (itemsWithStates: List<SoundsDownloadConditionType>) -> Unit) {
        conditions.addListener(listener)
    }
}
