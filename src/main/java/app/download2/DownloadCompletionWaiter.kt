package app.download2

import androidx.work.ListenableWorker
import app.common2.Logger2
import app.download.DownloadState
import app.download.SoundsDownloadManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DownloadCompletionWaiter(
    private val downloadManager: SoundsDownloadManager
) {
    private var continuation: Continuation<Unit>? = null

    /**
     * Complete the waiting work if the download is no longer active
     * and the download manager has no more active downloads.
     *
     * @param onAllDownloadsCompleted the function to call on completion of the work
     */
    fun completeIfWorkFinished(downloadState: DownloadState, onAllDownloadsCompleted: () -> Unit) {
        // Only a finished, failed or not-downloaded state counts, and only once no other download
        // is active; otherwise any waiter stays suspended.
        if ((downloadState == DownloadState.Downloaded || downloadState == DownloadState.Errored || downloadState == DownloadState.NotDownloaded) &&
            !downloadManager.hasActiveDownloads()) {
            Logger2.log("DownloadKeepAlive", "completeIfWorkFinished: Download Worker Finished")
            onAllDownloadsCompleted()
            continuation?.resume(Unit)
            // Cleared after resuming so a later completion cannot resume the same continuation
            // twice, which would throw.
            continuation = null
        }
    }

    // Suspends while downloads are active until completeIfWorkFinished resumes it.
    suspend fun awaitWorkFinished(): ListenableWorker.Result {
        // With nothing active it returns at once, because no completion call may ever arrive to
        // resume it.
        if (downloadManager.hasActiveDownloads()) {
            suspendCoroutine<Unit> {
                // Only one waiter is held: a second call replaces the first continuation, which is
                // then never resumed.
                continuation = it
            }
        }
        return ListenableWorker.Result.success()
    }
}
