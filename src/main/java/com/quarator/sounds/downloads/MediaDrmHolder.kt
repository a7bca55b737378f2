package com.quarator.sounds.downloads

import app.license.License
import app.license2.LicenseProvider
import com.quarator.sounds.legacymetadata.Vpid
import java.util.Date

/**
 * Describes the DRM licence that the download directory holds for a vpid, for downloads whose
 * playback data is not complete yet. The lookup blocks, so it is meant for background threads.
 */
class MediaDrmHolder(
    private val licenseProvider: LicenseProvider,
    private val currentTimeProvider: () -> Date = { Date() }
) {

    fun describe(vpid: Vpid): Description =
        Description(licenseProvider.getLicenseBlocking(vpid.stringValue), currentTimeProvider())

    class Description(private val license: License?, private val now: Date) {
        // No stored licence, or one that never expires, has not expired.
        fun isExpired(): Boolean = license is License.ExpiringLicense && now.after(license.expiryDate)
    }
}
