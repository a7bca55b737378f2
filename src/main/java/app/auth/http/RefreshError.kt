/*
 * Failure kinds passed to RefreshRetryCallback.onError, which ignores the value.
 */
package app.auth.http

enum class RefreshError {
    refreshFailed,
    unhandledRemoteError,
}
