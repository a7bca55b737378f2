/*
 * Wraps a download's size in bytes as a typed Long value.
 */
package app.downloads

data class DownloadSize(
    val size: Long
)
