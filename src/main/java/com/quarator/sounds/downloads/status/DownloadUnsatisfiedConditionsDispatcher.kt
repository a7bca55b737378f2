package com.quarator.sounds.downloads.status

import com.quarator.sounds.downloads.DownloadService
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Observable
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.Success

/**
 * Only emits while a download is running, so a listener hears which conditions are blocking an
 * active download.
 */
class DownloadUnsatisfiedConditionsDispatcher(
    private val downloadService: DownloadService,
    downloadConditionsManager: DownloadConditionsManager
) {
    private val conditions: Observable<List<SoundsDownloadConditionType>> = Signal()

    init {
        downloadConditionsManager.addConditionsListener {
            val failingConditionTypes = downloadConditionsManager.getUnsatisfiedConditions()
            // The check answers through a callback; a Failure counts as no download in progress,
            // so nothing is emitted.
            downloadService.checkDownloadInProgress { result ->
                val downloadInProgress = when (result) {
                    is Success -> result.value
                    is Failure -> false
                }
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
