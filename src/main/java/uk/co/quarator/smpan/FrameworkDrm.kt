package uk.co.quarator.smpan

/**
 * The device's DRM framework, asked for an offline licence.
 */
interface FrameworkDrm {
    fun acquireLicence(authToken: String, pssh: String, licenseServerURLString: String, licenseServerHeader: String): DrmResult
}
