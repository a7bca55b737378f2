package uk.co.quarator.authtoolkitnativeauthui.ui.error

import auth.signin.NativeSignInError

/**
 * Wraps a [NativeSignInError] in a throwable.
 */
internal class SignInErrorException(internal val signInError: NativeSignInError) : Exception()
