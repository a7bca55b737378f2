/*
 * Wraps a DownloadDispatcher and turns its completed, failed and pending tasks into DownloadAsset
 * items. Before each list or item is handed to the caller, it is merged with stored metadata
 * updates through DownloadMetadataUpdater's callback. Lists are fetched from the dispatcher again
 * on each query and are not cached. Any task that fails conversion is deleted as a side effect of
 * listing. Construction does real work, in this order: it registers the status forwarder, deletes
 * expired downloads, removes stream downloads, adds a stats listener and enqueues background work.
 * Listeners are kept on the forwarder's list.
 */
package app.download

import app.common2.Logger2
import app.common2.formatByteSize
import app.download2.DownloadWorkScheduler
import app.download3.DownloadProvider
import app.download5.DownloadDispatcher
import app.download5.DownloadRequest
import app.download5.DownloadTask
import app.metadata.update.DownloadMetadataUpdater
import app.notifications.storage.DownloadQualityPreferences
import app.playback8.DownloadAsset
import app.playqueue7.StatsDispatcher
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.statscore.DownloadStatus
import com.quarator.sounds.statscore.PageType
import com.quarator.sounds.statscore.model.JourneyCurrentState
import com.quarator.sounds.statscore.model.Page
import result.LegacyResult
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

class SoundsDownloadManager(
        private val downloadManager: DownloadDispatcher,
        private val downloadEntityToSoundsDownloadItemAdapter: DownloadEntityMapper,
        private val soundsDownloadItemHasExpiredProvider: DownloadExpiryChecker,
        private val downloadMetadataUpdateManager: DownloadMetadataUpdater,
        private val statsBroadcastService: StatsDispatcher,
        private val downloadQualityPreferencePersistenceService: DownloadQualityPreferences,
        private val downloadManagerListenerAdapter: DownloadStatusForwarder,
        private val downloadStatsHelper: DownloadStatsMapper = DownloadStatsMapper(),
        private val downloadWorkerHelper: DownloadWorkScheduler
) {
    /**
     * The forwarder is registered with the dispatcher before the expired items are deleted, and
     * the stats listener is added only after the expiry and stream clean-up steps have run.
     */
    init {
        downloadManager.setListener(downloadManagerListenerAdapter)
        handleExpiredDownloads()

        // This list is fetched after expired downloads have been deleted, so it reflects the
        // dispatcher's state following that clean-up.
        val downloads = completedDownloads() + incompleteDownloads() + failedDownloads()
        DownloadProvider.removeStreamDownloads(downloadManager, downloads)
        addListener(DownloadStatsReporter(this, statsBroadcastService, downloadStatsHelper))
        downloadWorkerHelper.enqueueWork()
    }

    // Reports each expired download to stats and then deletes it
    private fun handleExpiredDownloads() {
        // Listing all items can itself delete tasks that fail conversion, before the expiry filter
        // is applied.
        getAllDownloadItems()
            .filter { soundsDownloadItemHasExpiredProvider.isExpired(it) }
            .forEach { expired ->
                updateMetadataForItem(expired) {
                    // The expired-status event is sent only when the metadata merge yields exactly
                    // one item. A failure result skips stats, but the item is still deleted.
                    if (it is LegacySuccess) {
                        val journeyStatsContext = downloadStatsHelper.buildStatsContext(it.payload, JourneyCurrentState(Page(PageType.NOT_A_PAGE)))
                        statsBroadcastService.onDownloadStatusChanged(DownloadStatus.DOWNLOAD_EXPIRED, journeyStatsContext)
                    }
                }
                // The delete is issued after the metadata request has been made, whether or not
                // its callback has run yet.
                deleteDownload(expired.vpid)
            }
    }

    /**
     * The order is completed, then failed, then incomplete. Callers that take the first match by
     * vpid therefore prefer a completed entry over a failed or pending one with the same vpid.
     */
    private fun getAllDownloadItems(): List<DownloadAsset> {
        val completedDownloads = completedDownloads()
        val failedDownloads = failedDownloads()
        val incompleteDownloads = incompleteDownloads()
        return adaptToSoundsDownloadItems(completedDownloads + failedDownloads + incompleteDownloads)
    }

    fun getAllDownloads(onResult: (LegacyResult<List<DownloadAsset>>) -> Unit) {
        val allItems = getAllDownloadItems()
        updateMetadataForItemList(allItems, onResult)
    }

    fun getIncompleteDownloadItems(onResult: (LegacyResult<List<DownloadAsset>>) -> Unit) {
        val incompleteItems = adaptToSoundsDownloadItems(incompleteDownloads())
        updateMetadataForItemList(incompleteItems, onResult)
    }

    fun getFailedDownloadItems(onResult: (LegacyResult<List<DownloadAsset>>) -> Unit) {
        val failedItems = adaptToSoundsDownloadItems(failedDownloads())
        updateMetadataForItemList(failedItems, onResult)
    }

    /**
     * A completed download with a nonzero size returns a formatted byte size. A completed download
     * with a size of 0 returns its "download-filesize" metadata, which may be null, and never
     * falls through. Otherwise the failed list is searched first, then the incomplete list,
     * matching the task name to the vpid.
     */
    fun getDownloadFileSize(vpid: Vpid): String? {
        val download = downloadManager.getCompletedById(vpid.stringValue)
        if (download != null && download.getSize() != 0L) {
            return download.getSize().formatByteSize()
        }
        if (download != null) {
            return download.getMetadata()?.get("download-filesize")
        }
        // Not completed: fall back to the size recorded on a failed or incomplete download
        return (failedDownloads() + incompleteDownloads()).firstOrNull {
            it.name == vpid.stringValue
        }?.getMetadata()?.get("download-filesize")
    }

    fun getDownloadForVpid(vpid: Vpid, onResult: (LegacyResult<DownloadAsset>) -> Unit) {
        // Only completed downloads are considered. A missing download and a failed conversion each
        // report a failure with a different message.
        downloadManager.getCompletedById(vpid.stringValue)?.let { download ->
            when (val downloadResult = downloadEntityToSoundsDownloadItemAdapter.toDownloadItem(download)) {
                is LegacySuccess -> updateMetadataForItem(downloadResult.payload, onResult)
                is LegacyFailure -> onResult(LegacyFailure(Exception("Failed to adapt download for vpid ${vpid.stringValue}")))
            }
        } ?: onResult(LegacyFailure(Exception("No download for vpid ${vpid.stringValue} found")))
    }

    fun getDownloadOfAnyStateForVpid(vpid: Vpid, onResult: (DownloadAsset?) -> Unit) {
        Logger2.warn(SoundsDownloadManager::class.simpleName!!, "getDownloadOfAnyStateForVpid is a memory-intensive function that should be called sparingly." +
                "If you need to get a completed download, please use getCompletedDownloadForVpid instead.")
        // The search covers all three states, so it also runs the conversion and deletion pass for
        // every task. A missing item, or a metadata merge that fails, both yield null.
        getAllDownloadItems().find { it.vpid == vpid }?.let { download ->
            updateMetadataForItem(download) {
                if (it is LegacySuccess) {
                    onResult(it.payload)
                } else if (it is LegacyFailure) {
                    onResult(null)
                }
            }
        } ?: onResult(null)
    }

    fun updateDownloadMetadata(downloadMetadata: DownloadMetadata) {
        downloadMetadataUpdateManager.storeUpdate(downloadMetadata.id.vpid, downloadMetadata)
    }

    /**
     * The checks run in order: active, pending, completed, failed. A vpid that is both pending and
     * in the failed list reports Queued.
     */
    fun getDownloadStatus(downloadId: Vpid): DownloadState {
        return when {
            downloadManager.isDownloadActive(downloadId.stringValue) -> DownloadState.Downloading
            downloadManager.isPending(downloadId.stringValue) -> DownloadState.Queued
            downloadManager.isCompleted(downloadId.stringValue) -> DownloadState.Downloaded
            failedDownloads().find { it.name == downloadId.stringValue } != null -> DownloadState.Errored
            else -> DownloadState.NotDownloaded
        }
    }

    fun hasActiveDownloads(): Boolean {
        // Each item triggers a separate status check. Any check that reaches the failed branch
        // fetches the failed list from the dispatcher again.
        return getAllDownloadItems().any {
            getDownloadStatus(it.vpid).let { state ->
                state == DownloadState.Downloading || state == DownloadState.Queued
            }
        }
    }

    /**
     * This is the method the factory's provider calls. It returns null if no item has the vpid or
     * the item has no downloadability. Otherwise the bitrate is chosen for the quality preference
     * read at the moment of the call.
     */
    fun getBitrateForVpid(vpid: Vpid): Int? {
        return getAllDownloadItems().firstOrNull { it.vpid == vpid }?.let {
            val quality = downloadQualityPreferencePersistenceService.downloadQuality
            it.downloadMetadata.downloadability?.bitrateForQuality(quality)
        }
    }

    fun startDownload(downloadRequest: DownloadRequest) {
        // Work is enqueued before the request is handed to the dispatcher.
        downloadWorkerHelper.enqueueWork()
        downloadManager.enqueue(downloadRequest)
    }

    fun deleteDownload(vpid: Vpid) {
        downloadManager.startDownload(vpid.stringValue)
        // Any stored metadata update for the vpid is also discarded.
        downloadMetadataUpdateManager.removeUpdate(vpid)
    }

    fun removeDownloadsWhere(specification: () -> Boolean) {
        // The specification is wrapped in a new lambda, so it is evaluated each time the
        // dispatcher invokes the condition, not once here.
        downloadManager.addCondition {
            specification()
        }
    }

    fun addListener(soundsAllDownloadsListener: DownloadStateListener) {
        // Listeners go onto the forwarder's shared list. Removal below depends on the listener's
        // equality.
        downloadManagerListenerAdapter.listeners.add(soundsAllDownloadsListener)
    }

    fun removeListener(soundsAllDownloadsListener: DownloadStateListener) {
        downloadManagerListenerAdapter.listeners.remove(soundsAllDownloadsListener)
    }

    fun stopAllDownloads() {
        downloadWorkerHelper.enqueueWork()
        downloadManager.updateQueueState()
    }

    /**
     * For example, if 3 tasks are passed and 1 fails conversion, 2 assets are returned. The failed
     * task is deleted, with its name used as the vpid.
     */
    private fun adaptToSoundsDownloadItems(downloadEntities: List<DownloadTask>) = downloadEntities.mapNotNull { downloadEntity ->
        when (val downloadResult = downloadEntityToSoundsDownloadItemAdapter.toDownloadItem(downloadEntity)) {
            is LegacySuccess -> downloadResult.payload
            is LegacyFailure -> {
                deleteDownload(Vpid(downloadEntity.name))
                null
            }
        }
    }

    private fun updateMetadataForItem(
            soundsDownloadItem: DownloadAsset,
            onResult: (LegacyResult<DownloadAsset>) -> Unit
    ) {
        // Success requires exactly one merged item; any other count becomes a failure carrying
        // that count.
        updateMetadataForItems(listOf(soundsDownloadItem)) { payload ->
            if (payload.size == 1) {
                onResult(LegacySuccess(payload[0]))
            } else {
                onResult(LegacyFailure(Exception("Expected one populated result but got ${payload.size}")))
            }
        }
    }

    private fun updateMetadataForItemList(
            soundsDownloadItems: List<DownloadAsset>,
            onResult: (LegacyResult<List<DownloadAsset>>) -> Unit
    ) {
        // The list path always reports success, and an empty input yields an empty list.
        updateMetadataForItems(soundsDownloadItems) { payload ->
            onResult(LegacySuccess(payload))
        }
    }

    private fun updateMetadataForItems(
            downloadList: List<DownloadAsset>,
            onMetadataUpdateFetched: (List<DownloadAsset>) -> Unit
    ) {
        // Each original item is replaced by the first update whose id vpid matches it; items
        // without an update are kept unchanged. Order and size are preserved: for items A and B
        // with an update only for B, the result is A followed by updated B.
        downloadMetadataUpdateManager.applyUpdates(downloadList.map { it.downloadMetadata }) { metadataUpdate ->
            val updatedDownloads = downloadList.map { originalDownload ->
                val update = metadataUpdate.firstOrNull { it.id.vpid == originalDownload.vpid }
                update?.let { originalDownload.copyWith(downloadMetadata = it) } ?: originalDownload
            }
            onMetadataUpdateFetched(updatedDownloads)
        }
    }

    /**
     * toList copies the dispatcher's collection, and filterNotNull drops any null entries. The two
     * helpers below work the same way.
     */
    private fun completedDownloads(): List<DownloadTask> = downloadManager.completed.toList().filterNotNull()

    private fun failedDownloads(): List<DownloadTask> = downloadManager.failed.toList().filterNotNull()

    private fun incompleteDownloads(): List<DownloadTask> = downloadManager.pendingSnapshot.toList().filterNotNull()
}
