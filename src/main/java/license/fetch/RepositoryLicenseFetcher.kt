package license.fetch

import uk.co.quarator.smpan.p1_2
import uk.co.quarator.smpan.t1_2
import uk.co.quarator.smpan.u_2

/**
 * Passes every call straight to the repository, with onResult unchanged.
 */
class RepositoryLicenseFetcher(private val licenseRepository: p1_2) : LicenseFetcher {
    override fun fetchLicense(vpid: String, client: u_2, onResult: (t1_2) -> Unit) {
        licenseRepository.e(vpid, client, onResult)
    }
}
