/*
 * Creates one PlayRequestAuthenticator per service ID. All of them share the same primary and
 * fallback token providers, and each gets its own default scope.
 */
package app.playback11

import app.broadcast.ServiceId

class PlayRequestAuthenticatorFactory(
    private val authenticationTokenProvider: ServiceTokenProvider,
    private val authenticationFallbackTokenProvider: suspend () -> String?
) {
    fun createAuthenticator(serviceId: ServiceId) = PlayRequestAuthenticator(serviceId, authenticationTokenProvider, authenticationFallbackTokenProvider)
}
