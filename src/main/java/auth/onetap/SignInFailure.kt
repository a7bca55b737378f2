/*
 * Reasons a sign-in can fail, passed to SignInCallback.onFailure.
 */
package auth.onetap

enum class SignInFailure {
    AuthCodeFailure,
    NoCredentialFailure,
    OneTapCanceled
}
