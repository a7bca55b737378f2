/*
 * Translates download dispatcher callbacks into DownloadState events for registered listeners, and
 * forwards start, completion and failure events to the stats reporter. Several callbacks first ask
 * the dispatcher whether the task is really active, pending or completed, and only log when it
 * disagrees. Each event goes to every listener in the set, keyed by a Vpid built from the task id.
 */
package app.download

import app.common2.Logger2
import app.download5.DownloadDispatcher
import app.download5.DownloadResult
import app.download5.DownloadStats
import app.download5.DownloadTask
import app.download5.FailureReason
import com.quarator.sounds.legacymetadata.Vpid
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Implements the dispatcher's listener interface, and the same dispatcher is queried to confirm
 * the states that several callbacks report.
 */
class DownloadStatusForwarder(
    private val bbcDownloadManager: DownloadDispatcher,
    private val downloadMonitoringListener: DownloadTaskStatsReporter
) : DownloadDispatcher.DownloadListener {

    /**
     * Copy-on-write set: notification iterates a snapshot, so listeners may be added or removed
     * during a callback, and adding the same listener twice has no effect.
     */
    val listeners = CopyOnWriteArraySet<DownloadStateListener>()

    private fun notifyListeners(
        downloadEntity: DownloadTask?,
        downloadState: DownloadState,
        downloadProgress: DownloadProgress?
    ) {
        // A null task produces no notification at all; otherwise every listener gets the same
        // state and progress, with a Vpid wrapping the task id.
        downloadEntity?.let {
            listeners.forEach { listener ->
                listener.onDownloadStateChanged(
                    Vpid(downloadEntity.id),
                    downloadState,
                    downloadProgress
                )
            }
        }
    }

    override fun onStarted(downloadEntity: DownloadTask?, progress: DownloadStats?) {
        downloadEntity?.let {
            // A callback for an id the dispatcher does not consider active is logged instead of
            // forwarded.
            val downloading = bbcDownloadManager.isDownloadActive(downloadEntity.id)
            if (downloading) {
                // Missing stats count as zero progress, so a null stats object yields Downloading
                // with progress 0; a NaN progress is skipped without any log.
                val downloadProgress = progress?.progress ?: 0f
                if (!downloadProgress.isNaN()) {
                    notifyListeners(
                        downloadEntity,
                        DownloadState.Downloading,
                        DownloadProgress(downloadProgress)
                    )
                }
            } else {
                Logger2.log(
                    DownloadStatusForwarder::class.simpleName!!,
                    "Ignoring status change of type Progress because state doesn't match"
                )
            }
        }
    }

    /**
     * Listeners see Errored without any dispatcher check, then the task and the possibly null
     * result go to the stats reporter as a failure; a null task skips both.
     */
    override fun onCompleted(downloadEntity: DownloadTask?, error: DownloadResult<*>?) {
        notifyListeners(downloadEntity, DownloadState.Errored, null)
        downloadEntity?.let {
            downloadMonitoringListener.reportFailed(downloadEntity, error)
        }
    }

    override fun onResumed(downloadEntity: DownloadTask?) {
        // Try and only report the event if what we're listening to is consistent
        // with what we know from this service.
        downloadEntity?.let {
            // Only when the dispatcher confirms the id is active do listeners see Downloading,
            // with null progress, and the stats reporter record a start.
            val downloading = bbcDownloadManager.isDownloadActive(downloadEntity.id)
            if (downloading) {
                notifyListeners(downloadEntity, DownloadState.Downloading, null)
                downloadMonitoringListener.reportStarted(downloadEntity)
            } else {
                Logger2.log(
                    DownloadStatusForwarder::class.simpleName!!,
                    "Ignoring status change of type Started because state doesn't match"
                )
            }
        }
    }

    override fun onAdded(downloadEntity: DownloadTask?) {
        downloadEntity?.let {
            // Queued is reported only if the dispatcher lists the id as pending; nothing goes to
            // the stats reporter here.
            val queued = bbcDownloadManager.isPending(downloadEntity.id)
            if (queued) {
                notifyListeners(downloadEntity, DownloadState.Queued, null)
            } else {
                Logger2.log(
                    DownloadStatusForwarder::class.simpleName!!,
                    "Ignoring status change of type Queued because state doesn't match"
                )
            }
        }
    }

    /**
     * Unlike the checked callbacks, this one notifies without consulting the dispatcher.
     */
    override fun onFailed(downloadEntity: DownloadTask?, pauseReason: FailureReason?) {
        // A paused download is reported as queued.
        notifyListeners(downloadEntity, DownloadState.Queued, null)
    }

    /**
     * Cancellation maps to NotDownloaded with no check, which DownloadTracklistUpdater uses to
     * delete the stored tracklist.
     */
    override fun onCancelled(downloadEntity: DownloadTask?) {
        notifyListeners(downloadEntity, DownloadState.NotDownloaded, null)
    }

    override fun onRemoved(downloadEntity: DownloadTask?) {
        // Try and only report the event if what we're listening to is consistent
        // with what we know from this service.
        downloadEntity?.let {
            // Downloaded is reported only when the dispatcher says the id is completed; the same
            // check gates the completion stats event and the tracklist fetch in
            // DownloadTracklistUpdater.
            val downloaded = bbcDownloadManager.isCompleted(downloadEntity.id)
            if (downloaded) {
                notifyListeners(downloadEntity, DownloadState.Downloaded, null)
                downloadMonitoringListener.reportCompleted(downloadEntity)
            } else {
                Logger2.log(
                    DownloadStatusForwarder::class.simpleName!!,
                    "Ignoring status change of type Completed because state doesn't match"
                )
            }
        }
    }
}
