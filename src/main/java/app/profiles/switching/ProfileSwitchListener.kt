package app.profiles.switching

import app.auth.session.StorageException

/**
 * Told how a switch to another profile ended: onScreenShown once the profile is active with fresh
 * tokens, onAuthError when the store could not be written, onGenericError for any other failure.
 */
interface ProfileSwitchListener {
    fun onScreenShown()
    fun onGenericError()
    fun onAuthError(e: StorageException)
}
