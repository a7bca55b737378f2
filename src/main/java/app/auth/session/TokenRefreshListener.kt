package app.auth.session

/**
 * Told once how a token refresh ended: completed, after the replication delay, or failed.
 */
interface TokenRefreshListener {
    fun onTokenRefreshCompleted(refreshTokenCompletedEvent: RefreshTokenCompletedEvent?)
    fun onTokenRefreshFailed(refreshTokenFailedEvent: RefreshTokenFailedEvent?)
}
