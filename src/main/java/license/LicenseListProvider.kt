/*
 * Supplies a list of product license entries.
 */
package license

interface LicenseListProvider {
    fun getLicenses(): List<LicenseInfo>
}
