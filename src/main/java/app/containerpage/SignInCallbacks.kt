package app.containerpage

/**
 * Implemented by the fragment that hosts the sign-in wall. SignInGuard reports the sign-in state
 * through onSignedIn and onSignInRequired, which show the navigation or the sign-in screen.
 */
interface SignInCallbacks {
    fun showSignIn()

    fun showNavigation()

    fun onSignedIn() = showNavigation()

    fun onSignInRequired() = showSignIn()
}
