/*
 * Adapts an SMP license repository to the LicenseProvider2 interface. It validates the vpid,
 * requests a license tagged with the client's name and version, and converts the repository's
 * success or failure into a Kotlin Result.
 */
package uk.co.quarator.smpwidevinelicenserepositoryadapter

import uk.co.quarator.nativedrmcore.license.License2
import uk.co.quarator.nativedrmcore.license.LicenseProvider2
import uk.co.quarator.smpan.LicenseRequest
import uk.co.quarator.smpan.LicenseResult
import uk.co.quarator.smpan.VpidChecks
import uk.co.quarator.smpwidevinelicenserepositoryadapter.client.ClientInfo

class SmpLicenseProvider(private val smpLicenseRepository: SmpLicenseRepository,
                         private val clientInfo: ClientInfo) : LicenseProvider2 {
    override fun licenseFor(vpid: String, onResult: (result: Result<License2>) -> Unit) {
        VpidChecks.validate(vpid)
        // A failure reason becomes the message of a plain Throwable, and a success copies the
        // license data and info into a License2.
        smpLicenseRepository.requestLicense(vpid, LicenseRequest(clientInfo.clientName(), clientInfo.clientVersion())) { licenseResult ->
            when (licenseResult) {
                is LicenseResult.LicenseSuccess -> onResult(Result.success(License2(licenseResult.license().licenseData(), licenseResult.license().licenseInfo())))
                is LicenseResult.LicenseFailure -> onResult(Result.failure(Throwable(licenseResult.reason())))
            }
        }
    }

}
