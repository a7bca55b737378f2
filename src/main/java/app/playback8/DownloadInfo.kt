package app.playback8

import java.net.URI

/**
 * What a native DRM download needs to play: its licence and the manifest it plays from.
 */
data class DownloadInfo(
    val license: DownloadLocation,
    val manifestUri: URI,
)
