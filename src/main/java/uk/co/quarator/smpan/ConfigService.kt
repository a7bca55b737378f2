package uk.co.quarator.smpan

/**
 * Reports to the licence repository's config service which config version is in use, and why it
 * failed when it did.
 */
interface ConfigService {
    fun sendErrorReport(baseURL: String, reason: String, configVersion: String)

    fun sendSessionReport(baseURL: String, configVersion: String)
}
