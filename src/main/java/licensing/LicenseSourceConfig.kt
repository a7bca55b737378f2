package licensing

/**
 * Who asks the licence service for licences: the app's name and its version, sent with each
 * request as the client's id and secret.
 */
data class LicenseSourceConfig(
    val userDetails: String,
    val appVersion: String,
) {
    fun clientId(): String = userDetails

    fun clientSecret(): String = appVersion
}
