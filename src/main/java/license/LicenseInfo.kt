/*
 * Pairs a product's display name with its license text.
 */
package license

data class LicenseInfo(
    val productName: String,
    val licenseText: String,
)
