/*
 * Describes a media item's protection: unprotected items may hold a file-system location, and
 * natively protected items may hold download metadata pairing a license with a manifest.
 */
package app.playback10

import java.net.URI
import java.time.Instant

sealed class Drm {
    data class NonDrm(val mediaAssetFileSystemUri: FileSystemUri?) : Drm()

    data class NativeDrm(
        val downloadPlaybackMetadata: DownloadPlaybackMetadata?,
    ) : Drm()

    /**
     * Licenses share raw byte data; only Expiring adds an expiry instant.
     */
    sealed class DrmLicense {
        abstract val data: Collection<Byte>

        data class Expiring(
            override val data: Collection<Byte>,
            val expiry: Instant,
        ) : DrmLicense()

        data class NonExpiring(
            override val data: Collection<Byte>,
        ) : DrmLicense()
    }

    data class DownloadPlaybackMetadata(
        val license: DrmLicense,
        val manifestUri: URI,
    )

    data class FileSystemUri(val uri: URI)
}
