package app.customtab.api

import app.customtab.model.DiscoveredPackage

/**
 * The installed packages that support custom tabs, and the default browser.
 */
interface CustomTabPackageProvider {
    fun getCustomTabPackages(): List<DiscoveredPackage>
    fun getDefaultBrowserPackage(): DiscoveredPackage?
}
