package app.auth.http

/**
 * Checks made on what the app passes in when the auth library is set up.
 */
object ContainerMappers {
    /**
     * The stored tokens are keyed by the app's token encryption key, so one must be given.
     */
    fun checkTokenKey(tokenEncryptionKey: String?) {
        require(!tokenEncryptionKey.isNullOrEmpty()) { "A token encryption key is required" }
    }
}
