/*
 * The two outcomes reported to refresh listeners after a token refresh.
 */
package app.identity

enum class RefreshStatus {
    SUCCESS,
    FAILED
}
