package license.fetch

import app.license.LicensePayload
import app.license.LicenseProvider
import client.LicenseSourceConfig
import uk.co.quarator.smpan.I3_2
import uk.co.quarator.smpan.t1_2
import uk.co.quarator.smpan.u_2

/**
 * Adapts LicenseFetcher to LicenseProvider. Credentials come from clientInfo, t1_2.b_2 maps to
 * success and t1_2.a_2 maps to failure.
 */
class VpidLicenseFetcher(private val licenseRepositoryWrapper: LicenseFetcher,
                         private val clientInfo: LicenseSourceConfig) : LicenseProvider {
    override fun fetchLicense(vpid: String, onResult: (Result<LicensePayload>) -> Unit) {
        licenseRepositoryWrapper.fetchLicense(I3_2.a(vpid), u_2(clientInfo.clientId(), clientInfo.clientSecret())) {
            when (it) {
                is t1_2.b_2 -> onResult(Result.success(LicensePayload(it.a().b(), it.a().a())))
                is t1_2.a_2 -> onResult(Result.failure(Throwable(it.a())))
            }
        }
    }
}
