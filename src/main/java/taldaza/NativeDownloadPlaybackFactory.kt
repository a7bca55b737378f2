/*
 * Builds playback info for a download. With no licence from the repository it returns null and
 * skips the manifest lookup; otherwise the converted licence is paired with the download's
 * manifest URI.
 */
package taldaza

import app.download5.DownloadTask
import app.playback8.DownloadInfo

class NativeDownloadPlaybackFactory(
	private val nativeDownloadPlaybackMetadataRepository: NativeDownloadPlaybackMetadataRepository,
	private val nativeDrmLicenseAdapter: NativeDrmLicenseAdapter
) {
	fun createPlaybackMetadata(downloadEntity: DownloadTask): DownloadInfo? {
		return nativeDownloadPlaybackMetadataRepository.getLicense(downloadEntity)?.let { license ->
			DownloadInfo(
				license = nativeDrmLicenseAdapter.toPlaybackLicense(license),
				manifestUri = nativeDownloadPlaybackMetadataRepository.getManifestUri(downloadEntity),
			)
		}
	}
}
