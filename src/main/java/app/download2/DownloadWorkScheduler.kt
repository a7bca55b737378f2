/*
 * Queues the download worker as unique one-time work as soon as it is constructed, and can queue
 * it again on request.
 */
package app.download2

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import android.content.Context
import com.quarator.sounds.downloads.keepalive.SoundsDownloadWorker

class DownloadWorkScheduler(applicationContext: Context) {
    private var workRequest: OneTimeWorkRequest
    private val workManager: WorkManager = WorkManager.getInstance(applicationContext)
    private val uniqueWorkName: String = "soundsDownloadWork"
    private val requestTag: String = "downloadWorkRequest"

    init {
        workRequest = OneTimeWorkRequest.Builder(SoundsDownloadWorker::class.java)
            .addTag(requestTag)
            .build()

        enqueueWork()
    }

    fun enqueueWork() {
        // KEEP leaves existing work under this name untouched, so calls while the worker is queued
        // or running add nothing; the same request object is reused.
        workManager.enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest)
    }
}
