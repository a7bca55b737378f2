package app.customtab

import app.customtab.api.AllowListProvider
import app.customtab.api.AppLinkChecker
import app.customtab.api.CapabilityChecker
import app.customtab.api.CustomTabPackageProvider

class CapabilityResolver(
    private val allowListProvider: AllowListProvider,
    private val customTabPackageProvider: CustomTabPackageProvider,
    private val appLinkVerifier: AppLinkChecker
) : CapabilityChecker {
    /**
     * Checks run in order and the first failing one decides the status, so an unverified app link
     * wins over every other outcome.
     */
    override fun resolve(): CustomTabCapability {
        // Families of problems:
        // * is-app-links enabled?
        // - domains verified/selected?
        // * Is it on the allow list?
        // * Is there an installed Custom Tab?
        // * Is our custom tab on the installed custom tab list?

        // 1. Is app links verified and user selected?
        if (!appLinkVerifier.isVerified())
            return CustomTabCapability(
                CustomTabStatus.NOT_CAPABLE_APP_LINKS_UNVERIFIED, null
            )
        val allowList = allowListProvider.getAllowList()
        val defaultBrowserPackage = customTabPackageProvider.getDefaultBrowserPackage()

        // 2. Give it the best chance by checking if default browser is on allow list - no detecting
        // desired if that is good
        if (allowList.contains(defaultBrowserPackage?.packageName))
            return CustomTabCapability(
                CustomTabStatus.CAPABLE, defaultBrowserPackage
            )

        // Is our default browser not on the allow list?
        // If we have no custom tabs, then we can immediately state that we don't support custom
        // tabs.
        val customTabPackages = customTabPackageProvider.getCustomTabPackages()
        if (customTabPackages.isEmpty())
            return CustomTabCapability(
                CustomTabStatus.NOT_CAPABLE_NO_CUSTOM_TAB, null
            )

        // Is our fallback package among the installed custom tabs?
        val fallbackPackage = allowListProvider.getFallbackPackage()
        // Example: installed tabs [A, B] with fallback B continue; fallback C returns
        // NOT_CAPABLE_UNSUPPORTED_CUSTOM_TAB.
        if (!customTabPackages.map { it.packageName }.contains(fallbackPackage)) {
            // The fallback is not an installed custom tab. We will not be custom tab capable
            return CustomTabCapability(
                CustomTabStatus.NOT_CAPABLE_UNSUPPORTED_CUSTOM_TAB, null
            )
        }

        // Use the installed custom tab matching the fallback package
        val discoveredPackage = customTabPackages.first {
            it.packageName == fallbackPackage
        }
        return CustomTabCapability(
            CustomTabStatus.CAPABLE, discoveredPackage
        )
    }
}
