/*
 * Forwards interruptions from the service to interruptionCallback through a debouncer created with
 * 100, only while the messaging flag is on. It detaches from the service when cleared.
 */
package com.quarator.sounds.downloads.status

import androidx.lifecycle.ViewModel
import app.debounce.Debouncer
import app.download4.DownloadInterruption
import app.download4.DownloadInterruptionService

class DownloadInterruptionViewModel constructor(
    private val downloadInterruptionService: DownloadInterruptionService,
    debouncerFactory: Debouncer.DebouncerFactory, private val isDownloadInterruptionStatusMessagingEnabled: () -> Boolean
) : ViewModel() {

    private val debouncer = debouncerFactory.create(100)
    /**
     * Kept in a field so onCleared can remove this same instance.
     */
    private val interruptionListener: (DownloadInterruption) -> Unit = { t ->
        if (isDownloadInterruptionStatusMessagingEnabled()) {
            debouncer.debounce {
                // The callback is read when the debounced action runs, so it may be null at that
                // point.
                interruptionCallback?.invoke(t)
            }
        }
    }

    var interruptionCallback: ((DownloadInterruption) -> Unit)? = null

    init {
        downloadInterruptionService.addListener(interruptionListener)
    }

    override fun onCleared() {
        super.onCleared()
        downloadInterruptionService.removeListener(interruptionListener)
    }
}
