package uk.co.quarator.smpan

import mediadrm.MediaDrmSession

/**
 * Fetches an offline licence into mediaDrm and returns the key set id it is stored under.
 */
interface LicenceDownloader {
    fun downloadLicence(authToken: String, pssh: String, licenseServerURLString: String, licenseServerHeader: String, mediaDrm: MediaDrmSession): ByteArray
}
