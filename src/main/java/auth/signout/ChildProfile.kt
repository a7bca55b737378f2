/*
 * Profile selection variant for a child, identified by profile id and display name.
 */
package auth.signout

data class ChildProfile(
    val profileId: String,
    val displayName: String
): ProfileSelection() {

}
