/*
 * Broadcast to sign-in state listeners after sign-in or sign-out events.
 */
package app.identity

enum class SignInState {
    SIGNED_IN,
    SIGNED_OUT
}
