/*
 * Merges two download signals into one stream of DownloadInterruption values. Condition updates
 * from the pending-downloads observer are reduced by the adapter and republished as they are,
 * including NONE. Any download error publishes FAILED. Listeners added through addListener receive
 * both kinds through the shared ChangeNotifier, so the latest value reflects whichever source
 * fired last.
 */
package app.download4

import app.debounce.ChangeNotifier
import app.common2.ChangeNotifierImpl
import app.download4.DownloadInterruption.FAILED

/**
 * Provides information about the latest download interruption
 */
class DownloadInterruptionService(
    downloadUnsatisfiedConditionsDispatcher: PendingDownloadsObserver,
    downloadFailedDispatcher: DownloadFailureObserver,
    private val interruptionAdapter: DownloadInterruptionAdapter = DownloadInterruptionAdapter
) {
    private val interruptionFlow: ChangeNotifier<DownloadInterruption> = ChangeNotifierImpl()

    init {
        downloadUnsatisfiedConditionsDispatcher.observe { failingDownloadConditions ->
            interruptionAdapter.toDownloadInterruption(failingDownloadConditions)
                .let { interruption ->
                    interruptionFlow.notifyListeners(interruption)
                }
        }

        downloadFailedDispatcher.addListener {
            // FAILED is published even when conditions are otherwise satisfied. A later condition
            // update can replace it, for example with NONE.
            interruptionFlow.notifyListeners(FAILED)
        }
    }

    fun addListener(listener: Function1<DownloadInterruption, Unit>) {
        interruptionFlow.addListener(listener)
    }

    fun removeListener(listener: Function1<DownloadInterruption, Unit>) {
        interruptionFlow.removeListener(listener)
    }
}
