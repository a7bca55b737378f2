/*
 * Immutable value that pairs an identifier with its token and its expiry time in milliseconds.
 */
package app.network2

data class AuthToken(val identifier: String, val token: String, val expirationDateMillis: Long)
