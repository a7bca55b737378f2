package app.auth.http

/**
 * Build flavour, debug flag, whether this is a test build and the app's version name. The factory
 * supplies NavigationTabs as the implementation.
 */
interface BuildConfigProvider {
    val buildFlavor: String
    val isDebug: Boolean
    fun isTestBuild(): Boolean
    fun appVersionName(): String
}
