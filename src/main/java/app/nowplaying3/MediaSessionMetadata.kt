/*
 * Carries the values that MediaSessionMetadataBuilder writes into a media session. duration is in
 * seconds, and 0 is turned into -1 there.
 */
package app.nowplaying3

import android.graphics.Bitmap
import app.download.DownloadState
import java.net.URL

data class MediaSessionMetadata(
    val title: String,
    val subtitle: String?,
    val downloadState: DownloadState,
    val artworkUri: URL?,
    val isLive: Boolean,
    val stationTitle: String?,
    val duration: Int,
    val artwork: Bitmap?
)
