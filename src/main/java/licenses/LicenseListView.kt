/*
 * Display contract that takes the full license list to show at once.
 */
package licenses

import license.LicenseInfo

interface LicenseListView {
    fun showLicenses(allLicenses: List<LicenseInfo>)
}
