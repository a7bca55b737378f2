package app.auth.session

/**
 * The sign-in settings of the app as the auth client uses them: its own descriptor plus the
 * addresses and names derived from it.
 */
interface AuthConfig {
    val clientId: String
    val redirectUrl: String
    val thirdPartyRedirectUri: String
    val userOrigin: String
    val isHybrid: Boolean
    val brimenoConfigUrl: String
    val packageName: String
    fun getContext(): String
}
