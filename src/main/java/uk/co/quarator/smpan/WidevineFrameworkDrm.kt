/*
 * Fetches licence bytes through a lazily created media DRM and a licence downloader. Every
 * exception is turned into a typed DrmResult failure instead of being thrown, so callers only need
 * to check the result.
 */
package uk.co.quarator.smpan

import mediadrm.Lifecycle
import mediadrm.MediaDrmSession
import player.PlayerConstants
import android.media.DeniedByServerException
import android.util.Log
import java.util.UUID

class WidevineFrameworkDrm @JvmOverloads constructor(private val licenceDownloader: LicenceDownloader = HttpLicenceDownloader(),
                                                     private val scheme: UUID = PlayerConstants.WIDEVINE_UUID) : FrameworkDrm {
    /**
     * The media DRM is created on the first licence request and reused by later calls on this
     * object.
     */
    private val mediaDrm by lazy {
        Lifecycle.newInstance(scheme)
    }

    override fun acquireLicence(authToken: String, pssh: String, licenseServerURLString: String, licenseServerHeader: String): DrmResult {
        return try {
            // This is the first use of mediaDrm, so errors from creating it or from setting the
            // level are also caught below.
            mediaDrm.setPropertyString("securityLevel", "L3")
            val licenceBytes = licenceDownloader.downloadLicence(
                authToken, pssh, licenseServerURLString, licenseServerHeader, mediaDrm)
            DrmResult.Success(licenceBytes)
        } catch (e: Exception) {
            Log.w("WidevineFrameworkMedDrm", "device provisioning failed")
            e.printStackTrace()
            // A server denial inside a session exception becomes a ProvisioningError, and other
            // session exceptions become a DrmSessionError. IllegalArgumentException maps to
            // DescriptionProvider, and anything else keeps its text with UnknownFailure.
            return if (e is MediaDrmSession.SessionException) {
                if (e.cause is DeniedByServerException) {
                    DrmResult.Failure(ProvisioningError())
                } else {
                    DrmResult.Failure(DrmSessionError())
                }
            } else if (e is IllegalArgumentException) {
                DrmResult.Failure(DescriptionProvider())
            } else {
                DrmResult.Failure(e.toString(), UnknownFailure())
            }
        }
    }
}
