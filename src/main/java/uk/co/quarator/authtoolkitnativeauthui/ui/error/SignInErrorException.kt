package uk.co.quarator.authtoolkitnativeauthui.ui.error

import signin.SignInError

/**
 * Wraps a [SignInError] in a throwable.
 */
internal class SignInErrorException(internal val signInError: SignInError) : Exception()
