package app.customtab.api

/**
 * The browsers allowed to host sign-in in a custom tab, and the one to fall back to.
 */
interface AllowListProvider {
    fun getAllowList(): List<String>
    fun getFallbackPackage(): String
}
