/*
 * Reads and writes the active profile id as AuthUserResult values, and derives hasActiveProfile
 * from getActiveProfileId.
 */
package profile.storage

import auth.signout.ActiveProfileId
import auth.user.AuthUserResult

interface ActiveProfileStorage {
    fun getActiveProfileId(): AuthUserResult<ActiveProfileId?>
    fun setActiveProfileId(profileId: ActiveProfileId): AuthUserResult<Unit>
    /**
     * Gives Success(true) only when a non-null id was read. A Failure is passed through unchanged.
     */
    fun hasActiveProfile(): AuthUserResult<Boolean> =
        when (val result = getActiveProfileId()) {
            is AuthUserResult.Success -> AuthUserResult.Success(result.value != null)
            is AuthUserResult.Failure -> result
        }
}
