package uk.co.quarator.smpan

/**
 * The outcome of fetching a licence: the licence, or the message of the failure.
 */
sealed class LicenseResult {
    data class Success(val license: License) : LicenseResult()
    data class Failure(val message: String) : LicenseResult()
}
