package auth.signout

/**
 * The profiles of an account, the admin first when the list came from the profiles service.
 */
data class ProfileList(val profiles: List<ProfileSelection>) : List<ProfileSelection> by profiles
