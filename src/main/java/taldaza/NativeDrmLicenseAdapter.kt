/*
 * Maps a stored licence to a playback location: an expiring licence keeps its data and its expiry
 * as an Instant, while a non-expiring one keeps only its data.
 */
package taldaza

import app.license.License
import app.playback8.DownloadLocation

object NativeDrmLicenseAdapter {
	fun toPlaybackLicense(license: License): DownloadLocation = when (license) {
		is License.ExpiringLicense -> DownloadLocation.RemoteLocation(
			drmData = license.data.toList(),
			expiryDate = license.expiryDate.toInstant()
		)
		is License.NonExpiringLicense -> DownloadLocation.LocalLocation(
			drmData = license.data.toList()
		)
	}
}
