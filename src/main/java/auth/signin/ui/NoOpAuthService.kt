/*
 * Implements SignInCallback with empty event callbacks and verifications that return success for
 * any input, serving as the service behind the sign-in previews.
 */
package auth.signin.ui

import auth.signin.SignInCallback

/**
 * No-op implementation of [SignInCallback].
 */
public object NoOpAuthService : SignInCallback {
    override fun onSuccess() {}
    override fun onRetry() {}
    override fun onHelpRequested() {}
    override fun onDismissed() {}
    override suspend fun verifyAuthCode(authCode: String): Result<Boolean> = Result.success(true)
    override suspend fun verifyCredentials(username: String, password: String): Result<String> = Result.success("")
}
