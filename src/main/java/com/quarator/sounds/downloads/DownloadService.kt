/*
 * Wraps a SoundsDownloadManager that exists only after initialise succeeds in setting up DRM while
 * the downloads feature flag is on. Until then, calls that need the manager do nothing or answer
 * with defaults: an empty list, false, null or NotDownloadable. Download requests for a vpid go
 * through the request router to the manager, and failed downloads are retried by fetching the
 * failed list and reusing each asset's stored metadata. The manager's state changes fan out to
 * per-vpid Signals and to general DownloadStateListeners, and also refresh the keep-alive work
 * scheduler. serviceState records how initialisation ended, and isReady is true only for READY.
 */
package com.quarator.sounds.downloads

import android.content.Context
import bbc.co.uk.mobiledrm.v3.drm.DRMInitialiser.InitialisationFailureReason
import bbc.co.uk.mobiledrm.v3.drm.DrmInitialisationCallback
import com.quarator.sounds.SoundsApplication
import app.download.DownloadMetadataMapper
import app.download.DownloadProgress
import app.download.DownloadRequestRouter
import app.download.DownloadStateListener
import app.download2.DownloadWorkScheduler
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.downloads.status.DownloadConditionsManager
import app.download4.ToggleCondition
import app.featureflags.DownloadsFeatureFlagService
import app.playback8.DownloadAsset
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Logger
import com.quarator.sounds.util.Result2 as Result
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.Success
import app.download5.DownloadRequest
import java.net.URL

class DownloadService(private val context: Context,
                      private val downloadsFeatureFlagService: DownloadsFeatureFlagService,
                      private val downloadManagerComponentProvider: DownloadManagerComponentProvider,
                      private val soundsDownloadManagerFactory: SoundsDownloadManagerFactory,
                      private val keepAliveService: DownloadWorkScheduler,
                      private val playableToDownloadMetadataAdapter: DownloadMetadataMapper,
                      private val statsBroadcastService: StatsBroadcastService,
                      private val soundsDownloadRequestFactory: DownloadRequestRouter,
                      private val downloadsAllowedCondition: ToggleCondition,
                      private val downloadConditionsManager: DownloadConditionsManager
) : DownloadAvailabilityService {
    /**
     * Null until DRM initialisation succeeds, so every use goes through ?. and falls back to a
     * default when it is missing.
     */
    private var downloadManager: SoundsDownloadManager? = null
    /**
     * Set by initialise: DISABLED when the flag is off, otherwise READY or FAILED_INITIALISATION
     * from the DRM callback.
     */
    private var serviceState: ServiceState = ServiceState.UNINITIALISED

    /**
     * Holds one Signal per vpid, created on first subscription and dropped when its last listener
     * is removed.
     */
    private var vpidListeners: MutableMap<Vpid, Signal<DownloadStateChange>> = mutableMapOf()
    private val listeners: MutableCollection<DownloadStateListener> = mutableListOf()

    enum class ServiceState {
        UNINITIALISED, DISABLED, FAILED_INITIALISATION, READY,
    }

    /**
     * True for every state the manager tracks beyond not-downloaded, including Errored; with no
     * manager the state is NotDownloadable, so this is false. The when is exhaustive, so a new
     * DownloadState constant must be placed here.
     */
    private fun isActive(vpid: Vpid): Boolean {
        return when (getDownloadState(vpid)) {
            DownloadState.NotDownloadable, DownloadState.NotDownloaded -> false
            DownloadState.Queued, DownloadState.Downloading, DownloadState.Downloaded, DownloadState.Errored -> true
        }
    }

    private fun updateKeepAlive() {
        // Only refreshes the keep-alive service while a download is in progress.
        if (downloadManager?.isDownloading() == true) {
            keepAliveService.enqueueWork()
        }
    }

    /**
     * Restarts the vpid's failed asset with its stored metadata; a vpid that is not in the failed
     * list is ignored.
     */
    private fun retryDownloadForVpid(vpid: Vpid, imageUrl: URL, downloads: List<DownloadAsset>) {
        downloads.firstOrNull { it.vpid == vpid }?.let {
            startDownload(vpid, it.downloadMetadata, imageUrl, downloadManager?.getDownloadFileSize(vpid) ?: "")
        }
    }

    fun checkDownloadConditions() {
        downloadsAllowedCondition.check()
    }

    /**
     * Only downloads in an active state have their stored metadata refreshed; other vpids are
     * skipped.
     */
    fun updateDownloadMetadata(playableMetadata: PlayableMetadata) {
        if (isActive(playableMetadata.id.vpid)) {
            val downloadMetadata = playableToDownloadMetadataAdapter.toDownloadMetadata(playableMetadata)
            downloadManager?.updateMetadata(downloadMetadata)
        }
    }

    override fun isReady(): Boolean =
        serviceState == ServiceState.READY

    fun addListener(listener: DownloadStateListener) {
        listeners.add(listener)
    }

    fun addVpidListener(vpid: Vpid, listener: (DownloadStateChange) -> Unit) {
        // getOrPut reuses an existing Signal, so several listeners for the same vpid share one
        // emission.
        val listenForVpid = vpidListeners.getOrPut(vpid) {
            Signal()
        }
        listenForVpid.addListener(listener)
    }

    /**
     * Returns null when there is no manager yet.
     */
    fun deleteDownload(vpid: Vpid): Unit? =
        downloadManager?.deleteDownload(vpid)

    fun startDownload(vpid: Vpid, downloadMetadata: DownloadMetadata, imageUrl: URL, downloadFilesize: String) {
        // If the router returns null, or there is no manager, nothing is started.
        soundsDownloadRequestFactory.createRequest(vpid, downloadMetadata, imageUrl, downloadFilesize)?.let { downloadRequest: DownloadRequest ->
            downloadManager?.startDownload(downloadRequest)
        }
    }

    fun startDownloadForPlayable(vpid: Vpid, playableMetadata: PlayableMetadata, imageUrl: URL, downloadFilesize: String) {
        val downloadMetadata = playableToDownloadMetadataAdapter.toDownloadMetadata(playableMetadata)
        startDownload(vpid, downloadMetadata, imageUrl, downloadFilesize)
    }

    fun startDownloads() {
        downloadManager?.removeAll()
    }

    fun fetchDownloadList(downloadListFetchedCallback: (Result<List<DownloadAsset>>) -> Unit) {
        // The callback is still answered when there is no manager, with a successful empty list.
        downloadManager?.fetchAllDownloads {
            downloadListFetchedCallback(it)
        } ?: downloadListFetchedCallback(Success(listOf()))
    }

    fun fetchDownloadItem(vpid: Vpid, onResult: (DownloadAsset?) -> Unit) {
        // Asks only for a completed download; onResult gets null when there is no manager.
        downloadManager?.getCompletedDownload(vpid, onResult) ?: onResult(null)
    }

    fun fetchDownloadByVpid(vpid: Vpid, onResult: (DownloadAsset?) -> Unit) {
        downloadManager?.getDownload(vpid, onResult) ?: onResult(null)
    }

    fun getDownloadState(vpid: Vpid): DownloadState {
        // NotDownloadable covers the flag-off and failed-initialisation cases, where no manager
        // exists.
        return downloadManager?.getDownloadState(vpid) ?: DownloadState.NotDownloadable
    }

    fun getVpidListeners(): Map<Vpid, Signal<DownloadStateChange>> {
        // Returns the live mutable map behind a read-only type, so callers see later subscription
        // changes.
        return this.vpidListeners
    }

    fun initialise() {

        // The cast throws if the application context is not a SoundsApplication.
        val application = context.applicationContext as SoundsApplication
        application.logger.log("Download service init start")

        // With the flag off, no DRM setup happens and the manager stays null.
        if (downloadsFeatureFlagService.isEnabled()) {
            downloadManagerComponentProvider.getComponentProvider(context).initialise(object : DrmInitialisationCallback {
                override fun onSuccess() {
                    // Listeners are attached inside apply, before the manager is assigned to the
                    // field and before READY is set.
                    downloadManager = soundsDownloadManagerFactory.create().apply {
                        this.addAllDownloadsListener(object : DownloadStateListener {
                            override fun onDownloadStateChanged(vpid: Vpid, downloadState: app.download.DownloadState, downloadProgress: DownloadProgress?) {
                                Logger.log(DownloadService::class.simpleName!!, "Status change for $vpid to state $downloadState with ${downloadProgress?.progress}")
                                // The per-vpid signals carry this package's DownloadState, which has the same
                                // constants as the manager's.
                                val downloadStateChange = DownloadStateChange(DownloadState.valueOf(downloadState.name), downloadProgress)
                                // Only vpids that have a subscriber receive an emission.
                                this@DownloadService.vpidListeners[vpid]?.emit(downloadStateChange)
                                this@DownloadService.listeners.forEach {
                                    it.onDownloadStateChanged(vpid, downloadState, downloadProgress)
                                }
                                // Runs on every state change, so keep-alive work is enqueued again
                                // for each change while downloads are running.
                                updateKeepAlive()
                            }
                        })

                        // Whenever the conditions manager notifies, every download in this manager
                        // is removed.
                        downloadConditionsManager.addConditionsListener {
                            this.removeAll()
                        }
                        this.deleteDownloadsMatching {
                            downloadConditionsManager.areConditionsMet()
                        }
                    }
                    // Set only after the manager is assigned, so a READY service always has a
                    // manager.
                    serviceState = ServiceState.READY
                    statsBroadcastService.trackDownloadServiceInitialisation(Success(Unit))
                }

                override fun onFailure(initialisationFailureReason: InitialisationFailureReason) {
                    // The manager stays null, so all calls keep answering with defaults.
                    serviceState = ServiceState.FAILED_INITIALISATION
                    statsBroadcastService.trackDownloadServiceInitialisation(Failure(Error(initialisationFailureReason.name)))
                }
            })
        } else {
            serviceState = ServiceState.DISABLED
        }

        application.logger.log("Download service init end")
    }

    fun checkDownloadInProgress(onResult: (Result<Boolean>) -> Unit) {
        // Reports whether any incomplete download exists; a fetch failure is passed through
        // unchanged.
        downloadManager?.fetchIncompleteDownloads {
            when (it) {
                is Success -> onResult(Success(it.value.isNotEmpty()))
                is Failure -> onResult(it)
            }
        } ?: onResult(Success(false)) // default to not in progress
    }

    fun removeListener(listener: DownloadStateListener) {
        listeners.remove(listener)
    }

    fun removeVpidListener(vpid: Vpid, listener: (DownloadStateChange) -> Unit) {
        vpidListeners[vpid]?.let { vpidListener ->
            vpidListener.removeListener(listener)
            // Removes the emptied Signal so the map does not keep vpids that have no listeners.
            if (vpidListener.isEmpty()) vpidListeners.remove(vpid)
        }
    }

    fun retryDownloadByVpid(vpid: Vpid, imageUrl: URL) {
        // Only failed downloads can be retried; if the fetch fails or the vpid is not among them,
        // nothing happens.
        downloadManager?.fetchFailedDownloads { result ->
            if (result is Success) retryDownloadForVpid(vpid, imageUrl, result.value)
        }
    }
}
