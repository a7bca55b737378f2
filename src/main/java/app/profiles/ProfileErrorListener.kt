/*
 * Callback contract for a failed profile id or a profile-creation error result.
 */
package app.profiles

import uk.co.quarator.authtoolkit.profiles.network.CreateProfileResult

interface ProfileErrorListener {
    fun onProfileFailed(profileId: String)
    fun onError(error: CreateProfileResult)
}
