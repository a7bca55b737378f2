/*
 * A thin front over two providers for a download: the manifest URI comes from the DASH manifest
 * provider, and the licence comes from getLicenseBlocking, keyed by the task's id, and may be
 * null.
 */
package taldaza

import app.download5.DownloadTask
import app.license.License
import app.license2.DashManifestUriProvider
import app.license2.LicenseProvider
import java.net.URI

class NativeDownloadPlaybackMetadataRepository(
	private val licenseProvider: LicenseProvider,
	private val dashManifestUriProvider: DashManifestUriProvider
) {
	fun getManifestUri(downloadEntity: DownloadTask): URI {
		return dashManifestUriProvider.getManifestUri(downloadEntity)
	}

	fun getLicense(downloadEntity: DownloadTask): License? {
		return licenseProvider.getLicenseBlocking(downloadEntity.id)
	}
}
