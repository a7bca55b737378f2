package app.download

import app.download5.DownloadDispatcher
import app.download5.DownloadTask
import app.json.JsonCodec
import app.json.JsonParseException
import app.playback8.DownloadAsset
import app.playback8.DownloadInfo
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.metadata.model.FileSystemUri
import taldaza.NativeDownloadPlaybackFactory
import result.LegacyResult

class DownloadEntityMapper(
    private val downloadManager: DownloadDispatcher,
    private val jsonParser: JsonCodec,
    private val downloadPlaybackMetadataService: NativeDownloadPlaybackFactory
) {

    /**
     * The playback metadata passed in is null whenever the download is not yet complete.
     */
    private fun newDownloadItem(vpid: Vpid, downloadMetadata: DownloadMetadata, imageAssetUri: FileSystemUri?, downloadPlaybackMetadata: DownloadInfo?): DownloadAsset.NativeDrmAsset {
        return DownloadAsset.NativeDrmAsset(
            vpid,
            downloadMetadata,
            imageAssetUri,
            downloadPlaybackMetadata
        )
    }

    private fun buildDownloadItem(downloadEntity: DownloadTask,
                                  isCompleted: Boolean,
                                  vpid: Vpid,
                                  downloadMetadata: DownloadMetadata,
                                  imageAssetUri: FileSystemUri?): LegacyResult<DownloadAsset> {
        // The STREAM entry is checked before any DASH entry, so a simple file task under STREAM
        // always yields a non-DRM asset.
        val rootTask = downloadEntity.files["STREAM"]
        return when {
            rootTask is app.download6.DownloadTask -> {
                val streamUri = getStreamUri(downloadEntity, isCompleted)
                LegacyResult.LegacySuccess(DownloadAsset.NonDrmAsset(
                    vpid,
                    downloadMetadata,
                    streamUri,
                    imageAssetUri))
            }
            // Reached only when STREAM is missing or is not a simple file task; a single
            // DASH-typed file of any key then marks the download as DRM.
            hasDashItems(downloadEntity) -> {
                val downloadPlaybackMetadata = getPlaybackMetadata(downloadEntity, isCompleted)
                LegacyResult.LegacySuccess(newDownloadItem(vpid, downloadMetadata, imageAssetUri, downloadPlaybackMetadata))
            }
            else -> LegacyResult.LegacyFailure(Exception("Could not determine download item type for ${rootTask?.type}"))
        }
    }

    /**
     * A URI is exposed once either the whole download or this file alone is complete; for example,
     * a finished image inside an unfinished download still gets its URI.
     */
    private fun app.download6.DownloadTask.toFileSystemUri(parentIsCompleted: Boolean): FileSystemUri? {
        return if (parentIsCompleted || isComplete) {
            FileSystemUri(uri)
        } else {
            null
        }
    }

    private fun getImageUri(downloadEntity: DownloadTask, isCompleted: Boolean): FileSystemUri? {
        // A missing IMAGE entry, or one of another task type, gives a null image URI rather than a
        // failure.
        return (downloadEntity.files["IMAGE"] as? app.download6.DownloadTask)?.toFileSystemUri(isCompleted)
    }

    private fun getStreamUri(downloadEntity: DownloadTask, isCompleted: Boolean): FileSystemUri? {
        return (downloadEntity.files["STREAM"] as? app.download6.DownloadTask)?.toFileSystemUri(isCompleted)
    }

    /**
     * Only completed downloads reach the playback metadata service; partial ones get null without
     * calling it.
     */
    private fun getPlaybackMetadata(downloadEntity: DownloadTask, isCompleted: Boolean): DownloadInfo? {
        return if (isCompleted) {
            downloadPlaybackMetadataService.createPlaybackMetadata(downloadEntity)
        } else {
            null
        }
    }

    private fun isDownloadCompleted(vpid: String): Boolean {
        // Scans every completed download and matches by name; a null entry never matches because
        // the safe call yields null.
        return downloadManager.completed.toList().any { it?.name == vpid }
    }

    private fun hasDashItems(downloadEntity: DownloadTask): Boolean {
        // Compares raw integer codes, so a file matches only when its type equals DASH's code of
        // 2.
        return downloadEntity.files.values.any { it.type == DownloadItemType.DASH.type }
    }

    private fun mapDownloadEntity(downloadEntity: DownloadTask, downloadMetadata: DownloadMetadata): LegacyResult<DownloadAsset> {
        // The task name serves both as the key for the completion check and as the Vpid of the
        // result.
        val isCompleted = isDownloadCompleted(downloadEntity.name)
        return buildDownloadItem(downloadEntity, isCompleted, Vpid(downloadEntity.name), downloadMetadata, getImageUri(downloadEntity, isCompleted))
    }

    private fun deserializeMetadata(serialisedDownloadMetadata: String?): LegacyResult<DownloadMetadata> {
        return when (serialisedDownloadMetadata) {
            null -> LegacyResult.LegacyFailure(Exception("Serialised download metadata was null"))
            else -> try {
                LegacyResult.LegacySuccess(jsonParser.fromJson(serialisedDownloadMetadata, DownloadMetadata::class))
            } catch (e: JsonParseException) {
                // The new failure keeps only the parse error's message, without the exception as
                // its cause.
                LegacyResult.LegacyFailure(Exception(e.message))
            }
        }
    }

    /**
     * Responsible for mapping from [DownloadTask] (data store entity)
     * to [DownloadAsset] (domain model).
     */
    fun toDownloadItem(downloadEntity: DownloadTask): LegacyResult<DownloadAsset> {
        // A metadata failure is returned unchanged, so mapping never runs without parsed metadata.
        return when (val downloadMetadataResult = deserializeMetadata(downloadEntity.metadata["download-metadata"])) {
            is LegacyResult.LegacySuccess -> mapDownloadEntity(downloadEntity, downloadMetadataResult.payload)
            is LegacyResult.LegacyFailure -> downloadMetadataResult
        }
    }
}
