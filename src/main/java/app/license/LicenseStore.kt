/*
 * Persistence contract keyed by vpid; loadLicense hands back its result, possibly null, through a
 * callback.
 */
package app.license

interface LicenseStore {
    fun saveLicense(vpid: String, license: License)
    fun getStoredExpiry(vpid: String): Long?
    fun loadLicense(vpid: String, onLicenseReceived: (License?) -> Unit)
    fun deleteLicense(vpid: String)
}
