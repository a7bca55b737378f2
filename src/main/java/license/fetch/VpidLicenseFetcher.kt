package license.fetch

import app.license.LicensePayload
import licensing.LicenseSourceConfig
import uk.co.quarator.smpan.Client
import uk.co.quarator.smpan.LicenseResult

/**
 * Adapts LicenseFetcher to the app's LicenseFetcher. Credentials come from clientInfo, LicenseResult.Success maps to
 * success and LicenseResult.Failure maps to failure.
 */
class VpidLicenseFetcher(private val licenseRepositoryWrapper: LicenseFetcher,
                         private val clientInfo: LicenseSourceConfig) : app.license.LicenseFetcher {
    override fun fetchLicense(vpid: String, onResult: (Result<LicensePayload>) -> Unit) {
        licenseRepositoryWrapper.fetchLicense(vpid, Client(clientInfo.clientId(), clientInfo.clientSecret())) {
            when (it) {
                is LicenseResult.Success -> onResult(Result.success(LicensePayload(it.license.license, it.license.expiryDate)))
                is LicenseResult.Failure -> onResult(Result.failure(Throwable(it.message)))
            }
        }
    }
}
