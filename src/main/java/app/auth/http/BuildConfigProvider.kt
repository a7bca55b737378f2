package app.auth.http

/**
 * Build flavour and debug flag. The factory supplies NavigationTabs as the implementation.
 */
interface BuildConfigProvider {
    val buildFlavor: String
    val isDebug: Boolean
}
