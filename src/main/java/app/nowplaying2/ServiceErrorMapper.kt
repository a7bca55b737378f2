/*
 * Converts an RmsException to an AuthTokenException carrying only its message.
 */
package app.nowplaying2

import app.playback11.AuthTokenException
import app.rms.RmsException

fun RmsException.toServiceError(): AuthTokenException {
    return AuthTokenException(this.message)
}
