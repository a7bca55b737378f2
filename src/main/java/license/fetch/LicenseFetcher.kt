/*
 * Requests a license for a vpid and client and answers through a callback.
 */
package license.fetch

import uk.co.quarator.smpan.Client
import uk.co.quarator.smpan.LicenseResult

interface LicenseFetcher {
    fun fetchLicense(vpid: String, client: Client, onResult: (LicenseResult) -> Unit)
}
