/*
 * Models a downloaded item as one of two subtypes that share a vpid, download metadata and an
 * optional image file URI. copyWith changes only those shared fields and returns the same subtype,
 * so callers need not branch on the kind themselves.
 */
package app.playback8

import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.metadata.model.DownloadMetadata
import com.quarator.sounds.metadata.model.FileSystemUri

sealed class DownloadAsset {
    abstract val vpid: Vpid
    abstract val downloadMetadata: DownloadMetadata
    abstract val imageAssetFileSystemUri: FileSystemUri?

    fun copyWith(
        vpid: Vpid = this.vpid,
        downloadMetadata: DownloadMetadata = this.downloadMetadata,
        imageAssetFileSystemUri: FileSystemUri? = this.imageAssetFileSystemUri,
    ): DownloadAsset = when (this) {
        is NonDrmAsset -> copy(
            vpid = vpid,
            downloadMetadata = downloadMetadata,
            imageAssetFileSystemUri = imageAssetFileSystemUri,
        )

        is NativeDrmAsset -> copy(
            vpid = vpid,
            downloadMetadata = downloadMetadata,
            imageAssetFileSystemUri = imageAssetFileSystemUri,
        )
    }

    /**
     * Kind whose media file location is an optional URI; copyWith never changes
     * mediaAssetFileSystemUri.
     */
    data class NonDrmAsset(
        override val vpid: Vpid,
        override val downloadMetadata: DownloadMetadata,
        val mediaAssetFileSystemUri: FileSystemUri?,
        override val imageAssetFileSystemUri: FileSystemUri?
    ) : DownloadAsset()

    /**
     * Kind that carries optional DownloadInfo instead of a media URI; copyWith keeps
     * downloadPlaybackMetadata as it is.
     */
    data class NativeDrmAsset(
        override val vpid: Vpid,
        override val downloadMetadata: DownloadMetadata,
        override val imageAssetFileSystemUri: FileSystemUri?,
        val downloadPlaybackMetadata: DownloadInfo?,
    ) : DownloadAsset()

}
