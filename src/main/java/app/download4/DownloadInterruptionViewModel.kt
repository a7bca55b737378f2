/*
 * Relays interruptions from the service to a single UI listener through a debouncer. The handler
 * is registered with the service on construction and removed in onCleared, so it stays subscribed
 * for the view model's lifetime.
 */
package app.download4

import androidx.lifecycle.ViewModel
import app.ui.util.Debouncer

/**
 * Provides download interruption messages.
 *
 * Subscribes to [DownloadInterruptionService] to receive last [DownloadInterruption]s changes
 * and sends into [interruptionListener].
 */
class DownloadInterruptionViewModel(
    private val downloadInterruptionService: DownloadInterruptionService,
    debouncerFactory: Debouncer.DebouncerFactory
) : ViewModel() {

    var interruptionListener: Function1<DownloadInterruption, Unit>? = null

    private val debouncer = debouncerFactory.create(100)
    /**
     * Each interruption schedules a debounced call. The listener is read when that call fires, not
     * when it is scheduled, so a listener set afterwards still receives the call.
     */
    private val interruptionHandler: (DownloadInterruption) -> Unit = { downloadInterruption ->
        debouncer.debounce {
            interruptionListener?.invoke(downloadInterruption)
        }
    }

    init {
        downloadInterruptionService.addListener(interruptionHandler)
    }

    override fun onCleared() {
        super.onCleared()
        // Unsubscribing needs the exact handler instance that was passed to addListener. Without
        // this call, the service would keep a reference to the view model after it is cleared.
        downloadInterruptionService.removeListener(interruptionHandler)
    }

    companion object
}
