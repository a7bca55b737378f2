/*
 * Settings callback, which ProfileEventReporter reports as the settings page counter.
 */
package account.profile

interface SignInActions {
    fun onSettings()
}
