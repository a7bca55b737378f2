package allowlistobserver

import allowlist.AllowListListener
import app.customtab.api.AllowListProvider

/**
 * Keeps the custom-tab allow list and fallback browser package that the sign-in config last
 * announced, and hands them to the custom-tab capability check. Empty until the first
 * announcement.
 */
class AllowListObserver : AllowListListener, AllowListProvider {
    @Volatile
    private var allowList: List<String> = emptyList()

    @Volatile
    private var fallbackPackage: String = ""

    override fun onAllowListChanged(allowList: List<String>, fallBackList: String) {
        this.allowList = allowList
        this.fallbackPackage = fallBackList
    }

    override fun getAllowList(): List<String> = allowList

    override fun getFallbackPackage(): String = fallbackPackage
}
