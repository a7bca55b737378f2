/*
 * Pairs the bytes downloaded so far with the total bytes expected.
 */
package app.downloads

data class Progress(
    val bytesDownloaded: BytesDownloaded,
    val totalBytes: TotalBytes
)
