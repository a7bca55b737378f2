/*
 * One download choice: bitrate, an optional file URL and a preformatted size label.
 */
package app.playable

data class DownloadQualityVariant(
    val bitrate: Int,
    val fileUrl: AbsoluteUrl?,
    val fileSizeLabel: String,
)
