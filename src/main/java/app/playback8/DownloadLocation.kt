package app.playback8

import java.time.Instant

/**
 * A downloaded licence: a remote one runs out at its expiry date, a local one never does.
 */
sealed class DownloadLocation {
    abstract val drmData: List<Byte>

    data class RemoteLocation(
        override val drmData: List<Byte>,
        val expiryDate: Instant,
    ) : DownloadLocation()

    data class LocalLocation(
        override val drmData: List<Byte>,
    ) : DownloadLocation()
}
