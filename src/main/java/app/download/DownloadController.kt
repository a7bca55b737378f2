/*
 * Wraps a download manager that exists only after initialise runs with the downloads feature flag
 * on. Until then, every query falls back to a fixed default: an empty list, null, NotDownloadable,
 * false or a failure. New downloads flow from playable metadata through the metadata mapper and
 * the request router into the manager. State changes from the manager are sent to per-vpid change
 * notifiers and then to global listeners. Set downloadManagerCallback before calling initialise if
 * it should receive the new manager.
 */
package app.download

import android.content.Context
import app.common2.ChangeNotifierImpl
import app.common2.Logger2
import app.download4.DownloadConditions
import app.download4.ToggleCondition
import app.featureflags.DownloadsFeatureFlagService
import app.playback8.DownloadAsset
import app.playqueue7.StatsDispatcher
import app.tracklist.TrackListSource
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import java.net.URL
import result.LegacyResult
import result.Result2

class DownloadController(
    private val context: Context,
    private val downloadsFeatureFlagService: DownloadsFeatureFlagService,
    private val soundsDownloadManagerFactory: DownloadManagerFactory,
    private val playableToDownloadMetadataAdapter: DownloadMetadataMapper,
    private val statsBroadcastService: StatsDispatcher,
    private val soundsDownloadRequestFactory: DownloadRequestRouter,
    private val downloadsAllowedCondition: ToggleCondition,
    private val downloadUnsatisfiedConditionsProvider: DownloadConditions,
    private val tracklistService: TrackListSource,
    private val downloadTracklistRepository: DownloadTracklistRepository,
) : ConnectivityChecker {
    /**
     * UNINITIALISED until initialise runs, then DISABLED when the feature flag is off, or READY
     * once a manager has been created.
     */
    enum class InitState {
        UNINITIALISED,
        DISABLED,
        READY,
    }

    /**
     * The ConnectivityChecker answer comes from initState alone: it is true only in READY, so it
     * stays false both before initialise and when downloads are disabled.
     */
    override fun isConnected(): Boolean {
        return initState == InitState.READY
    }

    private var initState = InitState.UNINITIALISED

    /**
     * Null until initialise succeeds with the flag on; every method below null-checks it and falls
     * back to a default.
     */
    var downloadManager: SoundsDownloadManager? = null
        private set

    /**
     * Invoked once, at the end of a successful initialise, with the new manager, so it has to be
     * set before initialise to be called.
     */
    var downloadManagerCallback: ((SoundsDownloadManager) -> Unit)? = null

    /**
     * Holds one change notifier per vpid, created lazily by addStateListener and removed by
     * removeStateListener once its last listener is gone.
     */
    var downloadStateListeners: MutableMap<Vpid, ChangeNotifierImpl<DownloadStateChangeEvent>> =
        mutableMapOf()
        private set

    /**
     * Global listeners that get every state change for every vpid, after the per-vpid notifiers
     * have run.
     */
    private val listeners: MutableCollection<DownloadStateListener> = mutableListOf()

    fun addListener(listener: DownloadStateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: DownloadStateListener) {
        listeners.remove(listener)
    }

    fun addStateListener(vpid: Vpid, listener: (DownloadStateChangeEvent) -> Unit) {
        val listenerList = downloadStateListeners.getOrPut(vpid) { ChangeNotifierImpl() }
        listenerList.addListener(listener)
    }

    /**
     * Returns null when there is no manager, otherwise whatever deleting the download returns.
     */
    fun cancelDownload(vpid: Vpid): Unit? {
        return downloadManager?.deleteDownload(vpid)
    }

    fun startDownload(
        vpid: Vpid,
        playableMetadata: PlayableMetadata,
        imageUrl: URL,
        downloadFilesize: String,
    ) {
        val downloadMetadata = playableToDownloadMetadataAdapter.toDownloadMetadata(playableMetadata)
        enqueueDownload(vpid, downloadMetadata, imageUrl, downloadFilesize)
    }

    fun enqueueDownload(
        vpid: Vpid,
        downloadMetadata: DownloadMetadata,
        imageUrl: URL,
        downloadFilesize: String,
    ) {
        val downloadRequest = soundsDownloadRequestFactory.createRequest(
            vpid = vpid,
            downloadMetadata = downloadMetadata,
            imageUrl = imageUrl,
            downloadFilesize = downloadFilesize
        )
        // The router may return null, in which case nothing is queued and no error is reported.
        if (downloadRequest != null) {
            downloadManager?.startDownload(downloadRequest)
        }
    }

    fun refreshDownloads() {
        // Stops every download on the manager and does nothing before initialise.
        downloadManager?.stopAllDownloads()
    }

    fun fetchDownloadList(downloadListFetchedCallback: (LegacyResult<List<DownloadAsset>>) -> Unit) {
        // Copying the mutable property into a local lets the null check smart-cast it; the same
        // pattern recurs below.
        val downloadManager = downloadManager
        if (downloadManager != null) {
            downloadManager.getAllDownloads(downloadListFetchedCallback)
        } else {
            // With no manager the caller gets an empty success, not a failure.
            downloadListFetchedCallback(LegacyResult.LegacySuccess(emptyList()))
        }
    }

    fun fetchDownloadItem(vpid: Vpid, onResult: (LegacyResult<DownloadAsset>) -> Unit) {
        val downloadManager = downloadManager
        if (downloadManager != null) {
            downloadManager.getDownloadForVpid(vpid, onResult)
        } else {
            // Unlike fetchDownloadList, a missing manager is reported here as a failure.
            onResult(LegacyResult.LegacyFailure(Exception("DownloadManager was null")))
        }
    }

    /**
     * Looks a download up in any state and gives null both when none exists and when there is no
     * manager.
     */
    fun getDownloadItem(vpid: Vpid, onResult: (DownloadAsset?) -> Unit) {
        val soundsDownloadManager = downloadManager
        if (soundsDownloadManager != null) {
            soundsDownloadManager.getDownloadOfAnyStateForVpid(vpid = vpid) { downloadAsset ->
                onResult(downloadAsset)
            }
        } else {
            onResult(null)
        }
    }

    fun getDownloadFilesize(vpid: Vpid): String? {
        return downloadManager?.getDownloadFileSize(vpid)
    }

    fun getDownloadState(vpid: Vpid): DownloadState {
        // Without a manager every vpid reads as NotDownloadable.
        return downloadManager?.getDownloadStatus(vpid) ?: DownloadState.NotDownloadable
    }

    /**
     * Every state from Queued to Errored counts as active; for example, an Errored download still
     * counts, so updateDownloadMetadata rewrites its metadata, while a NotDownloaded one is
     * skipped.
     */
    private fun isDownloadActive(vpid: Vpid): Boolean =
        when (getDownloadState(vpid)) {
            DownloadState.NotDownloadable, DownloadState.NotDownloaded -> false
            DownloadState.Queued, DownloadState.Downloading, DownloadState.Downloaded, DownloadState.Errored -> true
        }

    fun removeStateListener(vpid: Vpid, listener: (DownloadStateChangeEvent) -> Unit) {

        downloadStateListeners[vpid]?.let { listenerList ->
            listenerList.removeListener(listener)
            // Dropping the empty notifier keeps the map from holding vpids with no listeners; a
            // later addStateListener recreates it.
            if (listenerList.isEmpty()) downloadStateListeners.remove(vpid)
        }
    }

    fun restartFailedDownloads(vpid: Vpid, imageUrl: URL) {
        val soundsDownloadManager = downloadManager
        if (soundsDownloadManager != null) {
            // The restart happens asynchronously in this callback, and a failed lookup restarts
            // nothing.
            soundsDownloadManager.getFailedDownloadItems { result ->
                if (result is LegacyResult.LegacySuccess) {
                    val failedDownloads = result.payload

                    restartFailedDownload(
                        vpid = vpid,
                        imageUrl = imageUrl,
                        failedDownloads = failedDownloads
                    )
                }
                if (result is LegacyResult.LegacyFailure) {
                    // Do nothing
                }
            }
        }
    }

    private fun restartFailedDownload(vpid: Vpid, imageUrl: URL, failedDownloads: List<DownloadAsset>) {
        // Only the first failed item with a matching vpid is queued again, reusing its stored
        // metadata; if nothing matches, nothing happens.
        val failedDownload = failedDownloads.firstOrNull { it.vpid == vpid }
        if (failedDownload != null) {
            // An unknown filesize is passed on as an empty string.
            val downloadFilesize = getDownloadFilesize(vpid) ?: ""
            enqueueDownload(
                vpid = vpid,
                downloadMetadata = failedDownload.downloadMetadata,
                imageUrl = imageUrl,
                downloadFilesize = downloadFilesize
            )
        }
    }

    fun updateDownloadMetadata(playableMetadata: PlayableMetadata) {
        if (isDownloadActive(playableMetadata.id.vpid)) {
            val downloadMetadata =
                playableToDownloadMetadataAdapter.toDownloadMetadata(
                    playableMetadata
                )
            downloadManager?.updateDownloadMetadata(downloadMetadata)
        }
    }

    fun initialise() {
        // The cast throws if the application context is not a SoundsApplication.
        val application = context.applicationContext as SoundsApplication
        application.logger.log("Download service init start")
        // With the flag off no manager is built, so all methods keep their null fallbacks.
        if (downloadsFeatureFlagService.isEnabled()) {
            val manager = soundsDownloadManagerFactory.createDownloadManager()

            manager.addListener(object : DownloadStateListener {
                override fun onDownloadStateChanged(
                    vpid: Vpid,
                    downloadState: DownloadState,
                    downloadProgress: DownloadProgress?
                ) {
                    // Logs each change and writes null when no progress is given.
                    Logger2.log(checkNotNull(DownloadController::class.simpleName), "Status change for $vpid to state $downloadState with ${downloadProgress?.progress ?: "null"}")
                    val downloadStateChangeEvent = DownloadStateChangeEvent(downloadState, downloadProgress)
                    // Per-vpid notifiers run first, then the global listeners, each with the same
                    // state and progress.
                    downloadStateListeners[vpid]?.let { changeNotifier ->
                        changeNotifier.notifyListeners(downloadStateChangeEvent)
                    }
                    listeners.forEach {
                        it.onDownloadStateChanged(vpid, downloadState, downloadProgress)
                    }
                }
            })

            manager.addListener(DownloadTracklistUpdater(
                downloadTracklistRepository = downloadTracklistRepository,
                tracklistService = tracklistService
            ))

            // Any notification from the conditions provider stops all downloads; the lambda holds
            // the local manager rather than the field.
            downloadUnsatisfiedConditionsProvider.addListener {
                manager.stopAllDownloads()
            }

            // Passes the conditions check as the predicate for removing downloads at start-up.
            manager.removeDownloadsWhere { downloadUnsatisfiedConditionsProvider.allConditionsMet() }

            // The field is set before READY and before the callback, so isConnected and any
            // callback that calls back into this class already see the manager.
            downloadManager = manager
            initState = InitState.READY
            // Reports a successful start to the stats dispatcher; the disabled path reports
            // nothing.
            statsBroadcastService.onResultReported(Result2.Success(Unit))
            downloadManagerCallback?.invoke(manager)
        } else {
            initState = InitState.DISABLED
        }
        application.logger.log("Download service init end")
    }

    fun hasDownloads(onResult: (LegacyResult<Boolean>) -> Unit) {
        val downloadManager = downloadManager
        if (downloadManager != null) {
            downloadManager.getIncompleteDownloadItems { result ->
                when (result) {
                    is LegacyResult.LegacySuccess -> {
                        // Success carries true when at least one incomplete item exists: two
                        // queued items give true and none gives false. Failures are passed through
                        // unchanged.
                        onResult(LegacyResult.LegacySuccess(result.payload.isNotEmpty()))
                    }

                    is LegacyResult.LegacyFailure -> {
                        onResult(result)
                    }
                }
            }
        } else {
            // No manager means no downloads, reported as a success with false.
            onResult(LegacyResult.LegacySuccess(false))
        }
    }
}
