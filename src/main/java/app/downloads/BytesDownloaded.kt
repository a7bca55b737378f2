/*
 * Holds a count of downloaded bytes as a Long value wrapper.
 */
package app.downloads

data class BytesDownloaded(
    val bytes: Long
)
