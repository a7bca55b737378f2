package app.customtab.api

/**
 * Tells whether the app is verified to open its sign-in redirect links itself.
 */
interface AppLinkChecker {
    fun isVerified(): Boolean
}
