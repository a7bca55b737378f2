/*
 * Groups JWTException, an exception with an optional message.
 */
package com.quarator.sounds.rms.service

sealed class RmsServiceException {
    class JWTException(message: String?) : Exception(message)
}
