/*
 * Runs as a WorkManager coroutine job that first waits for the app's download manager, then passes
 * every download state change to a notification presenter and a completion waiter until the waiter
 * reports the work finished. The worker is also its own lifecycle owner: the registry is created
 * when doWork begins, set to STARTED and finally to DESTROYED, with both changes posted to the
 * main thread. The state listener is attached only once the manager is available, and the finally
 * block always removes it, whether the wait returns or throws.
 */
package com.quarator.sounds.downloads.keepalive

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.legacymetadata.Vpid
import app.download.DownloadProgress
import app.download.DownloadState
import app.download.DownloadStateListener
import app.download.SoundsDownloadManager
import app.download2.AndroidDownloadNotificationView
import app.download2.DownloadCompletionWaiter
import app.download2.DownloadNotificationPresenter
import app.common2.Logger2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

// Keeps the download notifications up to date until the completion waiter reports the work as finished.
class SoundsDownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), LifecycleOwner {

    /**
     * Set only inside doWork, so reading lifecycle before doWork has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifecycleRegistry: LifecycleRegistry

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override suspend fun doWork(): Result {
        lifecycleRegistry = LifecycleRegistry(this)
        // A LifecycleRegistry built with an owner only accepts state changes on the main thread,
        // so the change is posted to the main executor instead of being made on the coroutine's
        // thread.
        ContextCompat.getMainExecutor(applicationContext).execute { moveToStarted()}

        val app = (applicationContext as SoundsApplication)

        val downloadManager = awaitDownloadManager(app)
        val notificationView = AndroidDownloadNotificationView(applicationContext)
        val notificationPresenter = DownloadNotificationPresenter(downloadManager, notificationView)

        val completionWaiter = DownloadCompletionWaiter(downloadManager)
        val downloadStateListener = object : DownloadStateListener {
            override fun onDownloadStateChanged(vpid: Vpid, downloadState: DownloadState, downloadProgress: DownloadProgress?) {
                Logger2.info(tag = "DownloadKeepAlive", message = "DownloadKeepAliveService:onStateChanged: vpid:$vpid downloadState:$downloadState downloadProgress:$downloadProgress")
                notificationPresenter.onStateChanged(vpid, downloadState, downloadProgress)
                // Every state change lets the waiter decide whether the run is over; the lambda
                // passed here gives the presenter a final chance to clear its notification as the
                // run ends.
                completionWaiter.completeIfWorkFinished(downloadState) { notificationPresenter.cancelIfNotDownloaded() }
            }
        }

        downloadManager.addListener(downloadStateListener)

        try {
            // Suspends until the waiter finishes, and whatever Result it returns becomes the
            // worker's own result.
            return completionWaiter.awaitWorkFinished()
        } finally {
            // Detach when the run ends so later state changes no longer update notifications for this run.
            downloadManager.removeListener(downloadStateListener)
            ContextCompat.getMainExecutor(applicationContext).execute { moveToDestroyed()}
        }
    }

    // Suspends until the application is bootstrapped and its download manager is available.
    private suspend fun awaitDownloadManager(app: SoundsApplication): SoundsDownloadManager {
        // Completes on whichever path supplies the manager first: immediately if it already exists
        // after bootstrap, or later through the settings store callback.
        return suspendCoroutine { continuation ->
            app.whenBootstrapped {
                val serviceLocator = it.serviceLocator
                val downloadManager = serviceLocator.settingsStore.downloadManager
                if (downloadManager != null) {
                    continuation.resume(downloadManager)
                } else {
                    // If the manager is not set yet, the store's callback resumes the coroutine
                    // once it is provided; any callback stored earlier is replaced.
                    serviceLocator.settingsStore.downloadManagerCallback = { continuation.resume(it) }
                }
            }
        }
    }

    private fun moveToStarted() {
        // The state is stepped through CREATED before STARTED, so observers receive the creation
        // event before the start event.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    private fun moveToDestroyed() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }
}
