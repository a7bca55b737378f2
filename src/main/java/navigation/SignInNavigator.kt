package navigation

/**
 * Opens the sign-in screen for another app that asked to sign in, named by its package.
 */
interface SignInNavigator {
    fun launchSignIn(packageName: String)
}
