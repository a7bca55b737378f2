package app.profiles

/**
 * Told when the active user changes, as after switching profile or signing one out.
 */
interface AccountSwitcher {
    fun onSignOut()
}
