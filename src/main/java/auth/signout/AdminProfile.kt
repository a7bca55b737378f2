/*
 * Profile selection variant holding a display name and credential, both nullable.
 */
package auth.signout

data class AdminProfile(
    val displayName: String?,
    val credential: String?
): ProfileSelection()
