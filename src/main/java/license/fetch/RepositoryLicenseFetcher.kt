/*
 * Fulfils LicenseFetcher by passing the vpid, client and callback directly to a LicenseManager's
 * getLicense.
 */
package license.fetch

import uk.co.quarator.smpan.Client
import uk.co.quarator.smpan.LicenseManager
import uk.co.quarator.smpan.LicenseResult

class RepositoryLicenseFetcher(private val licenseRepository: LicenseManager) : LicenseFetcher {
    override fun fetchLicense(vpid: String, client: Client, onResult: (LicenseResult) -> Unit) {
        licenseRepository.getLicense(vpid, client, onResult)
    }
}
