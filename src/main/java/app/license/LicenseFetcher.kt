/*
 * Contract for fetching a license payload by vpid, with success or failure delivered through a
 * callback.
 */
package app.license

interface LicenseFetcher {
    fun fetchLicense(vpid: String, onResult: (Result<LicensePayload>) -> Unit)
}
