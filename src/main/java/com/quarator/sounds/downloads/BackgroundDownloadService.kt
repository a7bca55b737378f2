/*
 * Shows a foreground notification while downloads run and rewrites it as download state events
 * arrive. onStartCommand puts the service in the foreground with a generic downloading
 * notification. Once the application is bootstrapped, an inner listener on the DownloadController
 * looks up the changed item and calls updateNotification, which posts under the same id and so
 * replaces the foreground notification. The downloaded flag set during that update decides whether
 * onDestroy cancels the notification.
 */
package com.quarator.sounds.downloads

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import app.common2.NotificationHelper
import app.download.DownloadController
import app.download.DownloadProgress
import app.download.DownloadState
import app.download.DownloadStateListener
import app.mediaservice.NotificationChannelId
import app.mediaservice.NotificationRequestCode
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.ui.activity.MainActivity

/**
 * Foreground service that keeps the download notification up to date.
 */
class BackgroundDownloadService : Service() {

    /**
     * True only when the latest update applied the Downloaded state; onDestroy then leaves the
     * dismissible completed notification visible.
     */
    private var downloaded = false

    /**
     * Null until the bootstrap callback runs, which is why onDestroy and onTaskRemoved use safe
     * calls on it.
     */
    private var downloader: DownloadController? = null

    private lateinit var progressListener: ProgressListener
    private lateinit var platformNotifMgr: NotificationManagerCompat

    /**
     * Reacts to Downloading and Downloaded only; every other state leaves the notification
     * untouched.
     */
    inner class ProgressListener(private val downloadService: DownloadController) : DownloadStateListener {
        override fun onDownloadStateChanged(vpid: Vpid, downloadState: DownloadState, downloadProgress: DownloadProgress?) {
            when (downloadState) {
                DownloadState.Downloading -> {
                    refreshDownloadingNotification(downloadProgress, vpid, downloadState)
                }
                DownloadState.Downloaded -> {
                    refreshDownloadedNotification(vpid, downloadState)
                }
                else -> {
                    // no op
                }
            }
        }

        /**
         * Only a progress of exactly 0.0f triggers a refresh; a null progress or any later value
         * does not, so the notification shows the title but never a percentage.
         */
        private fun refreshDownloadingNotification(downloadProgress: DownloadProgress?, vpid: Vpid, downloadState: DownloadState) {
            // Only update the notification when download has just started
            if (downloadProgress?.progress == 0.0f) {
                // The item arrives through a callback; a null item posts nothing.
                downloadService.getDownloadItem(vpid) {
                    it?.let {
                        updateNotification(it.downloadMetadata, downloadState)
                    }
                }
            }
        }

        /**
         * Unlike the downloading case, every Downloaded event refreshes, with no progress check.
         */
        private fun refreshDownloadedNotification(vpid: Vpid, downloadState: DownloadState) {
            downloadService.getDownloadItem(vpid) {
                it?.let {
                    updateNotification(it.downloadMetadata, downloadState)
                }
            }
        }
    }

    /**
     * The listener is registered inside the whenBootstrapped callback, so downloader stays null
     * until that callback runs.
     */
    override fun onCreate() {
        super.onCreate()
        // Initialise the notification manager
        platformNotifMgr = NotificationManagerCompat.from(applicationContext)

        (application as SoundsApplication).whenBootstrapped { appComponent ->
            val downloader = appComponent.serviceLocator.settingsStore
            progressListener = ProgressListener(downloader)
            downloader.addListener(progressListener)
            this.downloader = downloader
        }
    }

    override fun onDestroy() {
        if (!downloaded) {
            // Same id as startForeground and notify, so this removes whatever notification the
            // service last posted.
            platformNotifMgr.cancel(NotificationChannelId.Download.id)
        }
        // progressListener is assigned before downloader in the bootstrap callback, so a non-null
        // downloader means the lateinit listener is initialised.
        downloader?.removeListener(progressListener)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Each start command reposts this generic notification, with text but no title, replacing
        // any per-item notification already shown.
        val notification = prepareNotificationBuilder().also {
            it.setContentText(getText(R.string.notif_downloading))
            it.setSmallIcon(R.drawable.ic_download)
        }.build()

        startForeground(NotificationChannelId.Download.id, notification)
        // If this service gets killed, don't restart.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        // The manager reschedules its download work here, so the downloads carry on after the
        // service stops.
        downloader?.refreshDownloads()
        // Stopping runs onDestroy, which cancels the notification unless the last update marked it
        // downloaded.
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Makes the notification swipeable and removed on tap, and records the finished state so
     * onDestroy keeps it.
     */
    private fun applyDownloadedState(builder: NotificationCompat.Builder) {
        builder.setContentTitle(application.resources.getString(R.string.notif_downloaded))
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        downloaded = true
    }

    /**
     * Resets the flag so a later destroy cancels this ongoing notification.
     */
    private fun applyDownloadingState(builder: NotificationCompat.Builder) {
        builder.setContentTitle(application.resources.getString(R.string.notif_downloading))
        builder.setOngoing(true)
        downloaded = false
    }

    /**
     * Shared base for every notification here: the download channel, a tap intent opening
     * MainActivity and the accent colour; callers add text, title and icon.
     */
    private fun prepareNotificationBuilder(): NotificationCompat.Builder {
        val builder = NotificationHelper.createChannel(this, NotificationChannelId.Download.channelId, getText(R.string.download_notifications))
        builder.setContentIntent(MainActivity.createPendingIntent(this, NotificationRequestCode.MAIN_ACTION.requestCode))
        builder.setColor(ContextCompat.getColor(application, R.color.sounds_core))
        return builder
    }

    /**
     * For states other than Downloading and Downloaded, no title is set and the downloaded flag
     * keeps its previous value.
     */
    fun updateNotification(metadata: DownloadMetadata, downloadState: DownloadState) {
        val builder = prepareNotificationBuilder()
        builder.setContentText(metadata.primaryTitle)
        when (downloadState) {
            DownloadState.Downloading -> applyDownloadingState(builder)
            DownloadState.Downloaded -> applyDownloadedState(builder)
            else -> {
                // no op
            }
        }
        builder.setSmallIcon(R.drawable.ic_download_notification)
        val notification = builder.build()
        platformNotifMgr.notify(NotificationChannelId.Download.id, notification)
    }

    companion object {
        fun createIntent(context: Context): Intent =
                Intent(context, BackgroundDownloadService::class.java)
    }
}
