/*
 * Loads one license entry from a product name and an asset file name.
 */
package license

interface LicenseRepository {
    fun loadLicense(
        productName: String,
        assetFilename: String,
    ): LicenseInfo
}
