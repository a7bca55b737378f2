/*
 * Pairs a profile list with flags saying whether switching and creating are allowed.
 */
package auth.signout

data class ProfilesAndPermissions(
    val profilesList: ProfileList,
    val userCanSwitch: Boolean,
    val userCanCreate: Boolean
)
