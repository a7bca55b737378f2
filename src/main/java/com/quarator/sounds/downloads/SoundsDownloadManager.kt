package com.quarator.sounds.downloads

import com.quarator.sounds.downloads.metadata.DownloadMetadata
import com.quarator.sounds.downloads.metadata.DownloadMetadataUpdateManager
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.preferences.QualityPreferenceService
import com.quarator.sounds.stats.DownloadStatus
import com.quarator.sounds.stats.JourneyCurrentState
import com.quarator.sounds.stats.Page
import com.quarator.sounds.stats.PageType
import com.quarator.sounds.stats.StatsBroadcastService
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import uk.co.quarator.downloadmanager.DownloadEntity
import uk.co.quarator.downloadmanager.DownloadManager
import uk.co.quarator.downloadmanager.DownloadRequest2

class SoundsDownloadManager(
    private val downloadManager: DownloadManager,
    private val downloadEntityToSoundsDownloadItemAdapter: DownloadEntityToSoundsDownloadItemAdapter,
    private val soundsDownloadItemHasExpiredProvider: SoundsDownloadItemHasExpiredProvider,
    private val downloadMetadataUpdateManager: DownloadMetadataUpdateManager,
    private val statsBroadcastService: StatsBroadcastService,
    private val downloadQualityPreferencePersistenceService: QualityPreferenceService,
    private val downloadManagerListenerAdapter: DownloadManagerListenerAdapter,
    private val downloadStatsHelper: DownloadSettings = DownloadSettings()

) {
    /**
     * The adapter is attached before the sweep, but the stats listener joins its list only
     * afterwards; the sweep's expiries are reported through the explicit DOWNLOAD_EXPIRED event
     * instead.
     */
    init {
        downloadManager.addListener(downloadManagerListenerAdapter)
        deleteExpiredDownloads()
        addAllDownloadsListener(StatsDownloadListener(this, statsBroadcastService, downloadStatsHelper))
    }

    private fun toSoundsDownloadItems(entities: List<DownloadEntity>): List<Download> {
        return entities.mapNotNull { entity ->
            when (val result = downloadEntityToSoundsDownloadItemAdapter.toSoundsDownloadItem(entity)) {
                is Success -> {
                    result.value
                }
                is Failure -> {
                    // An entity that cannot be adapted is deleted along with its metadata and
                    // dropped, so every read path through here can delete downloads.
                    deleteDownload(Vpid(entity.id))
                    null
                }
            }
        }
    }

    private fun deleteExpiredDownloads() {
        // Each expired item is deleted right after its metadata fetch is requested. The
        // DOWNLOAD_EXPIRED stat is sent only when that fetch's result is a Success.
        getAllItems().filter { soundsDownloadItemHasExpiredProvider.hasExpired(it) }.forEach {
            getUpdatedItem(it) { result ->
                if (result is Success) {
                    statsBroadcastService.trackDownloadStatus(
                        DownloadStatus.DOWNLOAD_EXPIRED,
                        downloadStatsHelper.createDownloadStats(result.value, JourneyCurrentState(Page(PageType.NOT_A_PAGE)))
                    )
                }
            }
            deleteDownload(it.vpid)
        }
    }

    private fun getAllItems(): List<Download> {
        // Lookups by vpid take the first match, so a vpid present in several lists resolves as
        // completed first, then failed, then incomplete.
        val entities = getCompletedEntities() + getFailedEntities() + getIncompleteEntities()
        return toSoundsDownloadItems(entities)
    }

    private fun getCompletedEntities(): List<DownloadEntity> {
        return downloadManager.completedDownloads.toList().filterNotNull()
    }

    private fun getFailedEntities(): List<DownloadEntity> {
        return downloadManager.failedDownloads.toList().filterNotNull()
    }

    private fun getIncompleteEntities(): List<DownloadEntity> {
        return downloadManager.incompleteDownloads.toList().filterNotNull()
    }

    private fun getUpdatedItem(download: Download, onResult: (Result2<Download>) -> Unit) {
        populateDownloadsWithUpdatedMetadata(listOf(download)) { list ->
            if (list.size == 1) {
                onResult(Success(list[0]))
            } else {
                onResult(Failure(Error("Expected one populated result but got ${list.size}")))
            }
        }
    }

    private fun getUpdatedItems(
        list: List<Download>,
        onResult: (Result2<List<Download>>) -> Unit
    ) {
        populateDownloadsWithUpdatedMetadata(list) {
            // Always reports Success, carrying whatever list populateDownloadsWithUpdatedMetadata
            // hands back.
            onResult(Success(it))
        }
    }

    // Replaces the metadata of each download with its fetched update, where there is one
    private fun populateDownloadsWithUpdatedMetadata(
        downloadList: List<Download>,
        onMetadataUpdateFetched: (List<Download>) -> Unit
    ) {
        val metadataList = downloadList.map { it.metadata }
        // Output keeps the input's order and size. An item with no update of the same vpid is kept
        // unchanged, and the first matching update wins.
        downloadMetadataUpdateManager.fetchUpdatedMetadata(metadataList) { updatedMetadata ->
            val updatedItems = downloadList.map { download ->
                updatedMetadata
                    .firstOrNull { metadata -> metadata.id.vpid == download.vpid }
                    ?.let { metadata -> download.copy(metadata = metadata) }
                    ?: run {
                        download
                    }
            }
            onMetadataUpdateFetched(updatedItems)
        }
    }

    fun addAllDownloadsListener(
        soundsAllDownloadsListener: DownloadStatusListener
    ) {
        downloadManagerListenerAdapter.listeners.add(soundsAllDownloadsListener)
    }

    fun deleteDownloadsMatching(specification: () -> Boolean) {
        downloadManager.deleteDownloads(DownloadFilter(specification))
    }

    /**
     * Removes both the manager's entry and the stored metadata, so the metadata store does not
     * keep entries for deleted downloads.
     */
    fun deleteDownload(vpid: Vpid) {
        downloadManager.deleteDownload(vpid.stringValue)
        downloadMetadataUpdateManager.deleteMetadata(vpid)
    }

    fun startDownload(downloadRequest: DownloadRequest2) {
        downloadManager.startDownload(downloadRequest)
    }

    fun removeAll() {
        downloadManager.removeAll()
    }

    fun fetchAllDownloads(
        onResult: (Result2<List<Download>>) -> Unit
    ) {
        getAllItems().let {
            getUpdatedItems(it, onResult)
        }
    }

    /**
     * Null when no item has this vpid or it has no downloadability. Uses the stored metadata, not
     * a fetched update, and the quality preferred at call time.
     */
    fun getDownloadBitrate(vpid: Vpid): Int? {
        val download = getAllItems().firstOrNull { it.vpid == vpid }
        return download?.let {
            val quality = downloadQualityPreferencePersistenceService.preferredQuality()
            it.metadata.downloadability?.bitrateForQuality(quality)
        }
    }

    fun getCompletedDownload(vpid: Vpid, onResult: (Download?) -> Unit) {
        // Only completed entities are searched, so a failed or incomplete download with this vpid
        // gives null.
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

    fun getDownload(vpid: Vpid, onResult: (Download?) -> Unit) {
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
        // Checks run in this order and the first true one wins; Errored applies only when the
        // manager reports none of the other three states.
        return when {
            downloadManager.isDownloading(downloadId.stringValue) -> DownloadState.Downloading
            downloadManager.isQueued(downloadId.stringValue) -> DownloadState.Queued
            downloadManager.isDownloaded(downloadId.stringValue) -> DownloadState.Downloaded
            getFailedEntities().firstOrNull { it.id == downloadId.stringValue } != null -> {
                DownloadState.Errored
            }
            else -> DownloadState.NotDownloaded
        }
    }

    fun fetchFailedDownloads(onResult: (Result2<List<Download>>) -> Unit) {
        val failed = getFailedEntities()
        val failedSoundsDownloadItems = toSoundsDownloadItems(failed)
        return getUpdatedItems(failedSoundsDownloadItems, onResult)
    }

    fun fetchIncompleteDownloads(onResult: (Result2<List<Download>>) -> Unit) {
        val incomplete = getIncompleteEntities()
        val incompleteSoundsDownloadItems = toSoundsDownloadItems(incomplete)
        return getUpdatedItems(incompleteSoundsDownloadItems, onResult)
    }

    fun isDownloading(): Boolean {
        return getAllItems().any { getDownloadState(it.vpid) == DownloadState.Downloading }
    }

    fun updateMetadata(downloadMetadata: DownloadMetadata) {
        downloadMetadataUpdateManager.updateMetadata(downloadMetadata.id.vpid, downloadMetadata)
    }
}
