/*
 * Contract for wiping profile data, reporting the outcome as an AuthUserResult.
 */
package profile.storage

import auth.user.AuthUserResult

interface ProfileClearable {
    fun clear(): AuthUserResult<Unit>
}
