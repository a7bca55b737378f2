/*
 * Byte counts and download state for one DASH asset, returned by DashMetadataProvider.
 */
package dash.download

data class DashAssetMetadata(
   val totalBytes: Long,
   val bytesDownloaded: Long,
   val downloadState: DownloadState
)
