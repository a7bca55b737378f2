/*
 * Holds one float progress value sent with download state changes.
 */
package app.download

data class DownloadProgress(
    val progress: Float
)
