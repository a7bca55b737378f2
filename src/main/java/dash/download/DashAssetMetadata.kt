package dash.download

/**
 * Byte counts and download state for one asset, as returned by DashMetadataProvider.
 */
internal data class DashAssetMetadata(
   val totalBytes: Long,
   val bytesDownloaded: Long,
   val downloadState: DownloadState
)
