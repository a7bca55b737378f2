package license.fetch

import uk.co.quarator.smpan.t1_2
import uk.co.quarator.smpan.u_2

/**
 * Fetches a license for a vpid using client credentials and passes the result to onResult.
 */
interface LicenseFetcher {
    fun fetchLicense(vpid: String, client: u_2, onResult: (t1_2) -> Unit)
}
