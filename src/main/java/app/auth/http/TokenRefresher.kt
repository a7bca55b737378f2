package app.auth.http

/**
 * Refreshes the active user's tokens and calls success or failure once it is done.
 */
interface TokenRefresher {
    fun refresh(success: () -> Unit, failure: (RefreshError) -> Unit)
}
