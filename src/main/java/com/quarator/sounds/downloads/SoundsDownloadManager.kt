/*
 * Wraps a download dispatcher and presents its tasks as DownloadAsset items, combining completed,
 * failed and pending tasks and refreshing each item's metadata through the metadata updater before
 * handing it back. Lookups that return items deliver them through callbacks, run when the
 * updater's applyUpdates calls back. Construction registers the status forwarder with the
 * dispatcher, deletes expired downloads and reports each as expired, then attaches a stats
 * listener to the forwarder. Tasks the entity mapper cannot convert are deleted whenever items are
 * read.
 */
package com.quarator.sounds.downloads

import app.common2.formatByteSize
import app.download.DownloadEntityMapper
import app.download.DownloadStateListener
import app.download.DownloadStatusForwarder
import app.download5.DownloadDispatcher
import app.download5.DownloadRequest
import app.download5.DownloadTask
import app.metadata.update.DownloadMetadataUpdater
import app.notifications.storage.DownloadQualityPreferences
import app.playback8.DownloadAsset
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.stats.DownloadStatus
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import result.LegacyResult.LegacyFailure
import result.LegacyResult.LegacySuccess

class SoundsDownloadManager(
    private val downloadManager: DownloadDispatcher,
    private val downloadEntityToSoundsDownloadItemAdapter: DownloadEntityMapper,
    private val soundsDownloadItemHasExpiredProvider: SoundsDownloadItemHasExpiredProvider,
    private val downloadMetadataUpdateManager: DownloadMetadataUpdater,
    private val statsBroadcastService: StatsBroadcastService,
    private val downloadQualityPreferencePersistenceService: DownloadQualityPreferences,
    private val downloadManagerListenerAdapter: DownloadStatusForwarder,
    private val downloadStatsHelper: DownloadSettings = DownloadSettings()

) {
    /**
     * The forwarder is set on the dispatcher before the expiry sweep runs, but the stats listener
     * is added to the forwarder's list only after it. The sweep sends its own DOWNLOAD_EXPIRED
     * events instead.
     */
    init {
        downloadManager.setListener(downloadManagerListenerAdapter)
        deleteExpiredDownloads()
        addAllDownloadsListener(StatsDownloadListener(this, statsBroadcastService, downloadStatsHelper))
    }

    private fun toSoundsDownloadItems(entities: List<DownloadTask>): List<DownloadAsset> {
        // Every read of items has a side effect. Any task the mapper rejects is deleted and left
        // out of the result. For example, three tasks with one rejected give two assets and one
        // deleteDownload call.
        return entities.mapNotNull { entity ->
            when (val result = downloadEntityToSoundsDownloadItemAdapter.toDownloadItem(entity)) {
                is LegacySuccess -> {
                    result.payload
                }
                is LegacyFailure -> {
                    deleteDownload(Vpid(entity.id))
                    null
                }
            }
        }
    }

    private fun deleteExpiredDownloads() {
        getAllItems().filter { soundsDownloadItemHasExpiredProvider.hasExpired(it) }.forEach {
            // The expired event needs the refreshed item, and it is sent only on Success. The
            // deleteDownload call below does not wait for this callback, so it runs whatever the
            // result.
            getUpdatedItem(it) { result ->
                if (result is Success) {
                    statsBroadcastService.downloadStatus(
                        DownloadStatus.DOWNLOAD_EXPIRED,
                        downloadStatsHelper.createStatsContext(result.value, JourneyCurrentState(Page(PageType.NOT_A_PAGE)))
                    )
                }
            }
            deleteDownload(it.vpid)
        }
    }

    private fun getAllItems(): List<DownloadAsset> {
        // Tasks are concatenated completed first, then failed, then pending. Duplicates are not
        // removed, so the firstOrNull lookups elsewhere prefer a completed entry with the same
        // vpid.
        val entities = getCompletedEntities() + getFailedEntities() + getIncompleteEntities()
        return toSoundsDownloadItems(entities)
    }

    private fun getCompletedEntities(): List<DownloadTask> {
        // Null entries in the dispatcher's collections are dropped here and in the two getters
        // below.
        return downloadManager.completed.toList().filterNotNull()
    }

    private fun getFailedEntities(): List<DownloadTask> {
        return downloadManager.failed.toList().filterNotNull()
    }

    private fun getIncompleteEntities(): List<DownloadTask> {
        return downloadManager.pendingSnapshot.toList().filterNotNull()
    }

    /**
     * populateDownloadsWithUpdatedMetadata maps its input one-to-one, so a single download
     * normally yields a one-element list. Any other size is turned into a Failure rather than
     * thrown.
     */
    private fun getUpdatedItem(download: DownloadAsset, onResult: (Result2<DownloadAsset>) -> Unit) {
        populateDownloadsWithUpdatedMetadata(listOf(download)) { list ->
            if (list.size == 1) {
                onResult(Success(list[0]))
            } else {
                onResult(Failure(Error("Expected one populated result but got ${list.size}")))
            }
        }
    }

    /**
     * There is no failure path here. Whatever list the update step produces is wrapped in Success.
     */
    private fun getUpdatedItems(
        list: List<DownloadAsset>,
        onResult: (Result2<List<DownloadAsset>>) -> Unit
    ) {
        populateDownloadsWithUpdatedMetadata(list) {
            onResult(Success(it))
        }
    }

    // Replaces the metadata of each download with its fetched update, where there is one
    private fun populateDownloadsWithUpdatedMetadata(
        downloadList: List<DownloadAsset>,
        onMetadataUpdateFetched: (List<DownloadAsset>) -> Unit
    ) {
        val metadataList = downloadList.map { it.downloadMetadata }
        // For each download, the first updated metadata whose id has the same vpid replaces its
        // metadata through copyWith. Downloads without a match keep their own metadata. Input
        // order is kept, so [A, B] with an update only for B gives [A, B'].
        downloadMetadataUpdateManager.applyUpdates(metadataList) { updatedMetadata ->
            val updatedItems = downloadList.map { download ->
                updatedMetadata
                    .firstOrNull { metadata -> metadata.id.vpid == download.vpid }
                    ?.let { metadata -> download.copyWith(downloadMetadata = metadata) }
                    ?: run {
                        download
                    }
            }
            onMetadataUpdateFetched(updatedItems)
        }
    }

    fun addAllDownloadsListener(
        soundsAllDownloadsListener: DownloadStateListener
    ) {
        // Listeners go straight into the forwarder's list, and nothing here checks for duplicates.
        // A listener added twice is held twice.
        downloadManagerListenerAdapter.listeners.add(soundsAllDownloadsListener)
    }

    fun deleteDownloadsMatching(specification: () -> Boolean) {
        downloadManager.addCondition { specification() }
    }

    fun deleteDownload(vpid: Vpid) {
        downloadManager.startDownload(vpid.stringValue)
        downloadMetadataUpdateManager.removeUpdate(vpid)
    }

    fun startDownload(downloadRequest: DownloadRequest) {
        downloadManager.enqueue(downloadRequest)
    }

    fun removeAll() {
        downloadManager.updateQueueState()
    }

    fun fetchAllDownloads(
        onResult: (Result2<List<DownloadAsset>>) -> Unit
    ) {
        getAllItems().let {
            getUpdatedItems(it, onResult)
        }
    }

    fun getDownloadBitrate(vpid: Vpid): Int? {
        // Looks in all three task groups. The bitrate depends on the quality preference read at
        // call time, and it is null when the vpid is unknown or the metadata has no
        // downloadability.
        val download = getAllItems().firstOrNull { it.vpid == vpid }
        return download?.let {
            val quality = downloadQualityPreferencePersistenceService.downloadQuality
            it.downloadMetadata.downloadability?.bitrateForQuality(quality)
        }
    }

    /**
     * The size of a completed download, formatted; a size of 0, or a download that is not
     * complete, falls back to the "download-filesize" metadata string, which may be null.
     */
    fun getDownloadFileSize(vpid: Vpid): String? {
        // The completed lookup uses the vpid string as the id.
        val download = downloadManager.getCompletedById(vpid.stringValue)
        if (download != null && download.getSize() != 0L) {
            return download.getSize().formatByteSize()
        }
        if (download != null) {
            return download.getMetadata()?.get("download-filesize")
        }
        // Failed and pending tasks are matched on name here, while getDownloadState matches failed
        // tasks on id.
        return (getFailedEntities() + getIncompleteEntities()).firstOrNull {
            it.name == vpid.stringValue
        }?.getMetadata()?.get("download-filesize")
    }

    fun getCompletedDownload(vpid: Vpid, onResult: (DownloadAsset?) -> Unit) {
        // Only completed tasks are searched. A missing item or a Failure from the refresh both
        // give null.
        val download = toSoundsDownloadItems(getCompletedEntities()).firstOrNull { it.vpid == vpid }
        if (download != null) {
            getUpdatedItem(download) {
                if (it is Success) {
                    onResult(it.value)
                } else if (it is Failure) {
                    onResult(null)
                }
            }
        } else {
            onResult(null)
        }
    }

    fun getDownload(vpid: Vpid, onResult: (DownloadAsset?) -> Unit) {
        // Same as getCompletedDownload, but it searches completed, failed and pending tasks.
        val download = getAllItems().firstOrNull { it.vpid == vpid }
        if (download != null) {
            getUpdatedItem(download) {
                if (it is Success) {
                    onResult(it.value)
                } else if (it is Failure) {
                    onResult(null)
                }
            }
        } else {
            onResult(null)
        }
    }

    fun getDownloadState(downloadId: Vpid): DownloadState {
        // The checks run in a fixed order: active, then pending, then completed, then failed. A
        // vpid that is both pending and completed reports Queued, and one found nowhere reports
        // NotDownloaded.
        return when {
            downloadManager.isDownloadActive(downloadId.stringValue) -> DownloadState.Downloading
            downloadManager.isPending(downloadId.stringValue) -> DownloadState.Queued
            downloadManager.isCompleted(downloadId.stringValue) -> DownloadState.Downloaded
            getFailedEntities().firstOrNull { it.id == downloadId.stringValue } != null -> {
                DownloadState.Errored
            }
            else -> DownloadState.NotDownloaded
        }
    }

    fun fetchFailedDownloads(onResult: (Result2<List<DownloadAsset>>) -> Unit) {
        val failed = getFailedEntities()
        val failedSoundsDownloadItems = toSoundsDownloadItems(failed)
        return getUpdatedItems(failedSoundsDownloadItems, onResult)
    }

    fun fetchIncompleteDownloads(onResult: (Result2<List<DownloadAsset>>) -> Unit) {
        val incomplete = getIncompleteEntities()
        val incompleteSoundsDownloadItems = toSoundsDownloadItems(incomplete)
        return getUpdatedItems(incompleteSoundsDownloadItems, onResult)
    }

    fun isDownloading(): Boolean {
        // Calls getDownloadState for each item, so the failed tasks are fetched again for every
        // item that is not active, pending or completed. Reading the items can also delete
        // unmappable tasks.
        return getAllItems().any { getDownloadState(it.vpid) == DownloadState.Downloading }
    }

    fun updateMetadata(downloadMetadata: DownloadMetadata) {
        // The update is stored under the vpid carried in the metadata's own id. The same key is
        // matched in populateDownloadsWithUpdatedMetadata and cleared by deleteDownload.
        downloadMetadataUpdateManager.storeUpdate(downloadMetadata.id.vpid, downloadMetadata)
    }
}
