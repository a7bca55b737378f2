package auth.signin

/**
 * Sign in callback.
 */
interface SignInCallback {

    /**
     * Verifies whether the passed in username and password match the accounts existing.
     * Returns a auth code to verify.
     */
    suspend fun verifyCredentials(username: String, password: String): Result<String>

    /**
     * Verifies the auth code to login a user.
     */
    suspend fun verifyAuthCode(authCode: String): Result<Boolean>

    /**
     * Called when signed in successfully.
     */
    fun onSuccess()

    /**
     * Called when dismissed.
     */
    fun onDismissed()

    /**
     * Called when help is requested.
     */
    fun onHelpRequested()

    /**
     * Called when signing in is requested again.
     */
    fun onRetry()
}
