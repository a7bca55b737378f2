/*
 * Declares a requested sign-out with a state callback, and a forced sign-out on error.
 */
package auth.signout

interface SignOutHandler {
    fun signOut(listener: (ProfileLoadState) -> Unit, isGlobalSignOut: Boolean)
    fun forceSignOut(error: Throwable)
}
