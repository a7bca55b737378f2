/*
 * Throwable Error carrying an AuthServiceErrorType, so catchers can read which failure occurred.
 */
package uk.co.quarator.smpan.auth

class AuthServiceError(val type: AuthServiceErrorType) : Error()
