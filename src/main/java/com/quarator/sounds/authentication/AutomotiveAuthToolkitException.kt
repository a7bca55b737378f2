/*
 * Sealed exception with separate cases for sign-in and sign-out failures, each carrying a required
 * message.
 */
package com.quarator.sounds.authentication

sealed class AutomotiveAuthToolkitException(override val message: String) : Exception() {
    class SignInFailed(message: String) : AutomotiveAuthToolkitException(message)
    class SignOutFailed(message: String) : AutomotiveAuthToolkitException(message)
}
