/*
 * Turns condition changes into reports of what is blocking existing downloads. On each change it
 * takes a snapshot of the unsatisfied types. It then asks the download controller whether any
 * downloads exist, and forwards the snapshot only on a true success; false or failure sends
 * nothing.
 */
package app.download4

import app.common2.ChangeNotifierImpl
import app.download.DownloadController
import result.LegacyResult

class PendingDownloadsObserver(
    private val downloadService: DownloadController,
    downloadUnsatisfiedConditionsProvider: DownloadConditions,
) {
    private val pendingLists = ChangeNotifierImpl<List<DownloadConditionType>>()

    init {
        downloadUnsatisfiedConditionsProvider.addListener {
            // Read before the asynchronous hasDownloads call, so the list reflects the conditions
            // at the moment of the change.
            val unsatisfiedTypes = downloadUnsatisfiedConditionsProvider.getUnsatisfiedTypes()

            downloadService.hasDownloads { hasDownloads ->
                when (hasDownloads) {
                    is LegacyResult.LegacySuccess -> {
                        if (hasDownloads.payload == true) {
                            pendingLists.notifyListeners(unsatisfiedTypes)
                        }
                    }

                    is LegacyResult.LegacyFailure -> {
                    }
                }
            }

        }
    }

    fun observe(listener: (List<DownloadConditionType>) -> Unit) {
        pendingLists.addListener(listener)
    }
}
