/*
 * Callback contract told when a profile id is requested and when ready.
 */
package app.profiles

interface ProfileEventListener {
    fun onProfileRequested(profileId: String)
    fun onReady()
}
