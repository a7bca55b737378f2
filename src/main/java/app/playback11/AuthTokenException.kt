/*
 * Checked exception carrying an authentication-token failure message, which may be null.
 */
package app.playback11

class AuthTokenException(message: String?) : Exception(message)
