/*
 * Supplies playback Settings for one service, asynchronously. fetch starts a coroutine that asks
 * the token provider for a token and wraps the token in an OfflineSource. If that fails, the
 * fallback provider is tried; if it also returns null, failure receives an Exception that quotes
 * the first error's message.
 */
package app.playback11

import app.broadcast.ServiceId
import app.playback.source.OfflineSource
import app.playback.source.Settings
import app.playback.source.Source
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import result.Result2

class PlayRequestAuthenticator(
    private val serviceId: ServiceId,
    private val authenticationTokenProvider: ServiceTokenProvider,
    private val authenticationFallbackTokenProvider: suspend () -> String?,
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
) : Source {

    private suspend fun fetchFallbackToken(
        success: (Settings) -> Unit,
        failure: (Exception) -> Unit,
        authenticationTokenProviderError: AuthTokenException
    ) {
        val fallbackToken = authenticationFallbackTokenProvider()
        if (fallbackToken != null) {
            success(OfflineSource(fallbackToken))
        } else {
            failure(
                Exception(
                    "Failed to fetch token with error: ${authenticationTokenProviderError.message}, and fallback token is not available in remote config"
                )
            )
        }
    }

    override fun fetch(
        success: (Settings) -> Unit,
        failure: (Exception) -> Unit
    ) {
        // Returns at once; the outcome arrives only through the callbacks.
        coroutineScope.launch {
            when (val token = authenticationTokenProvider.fetchToken(serviceId)) {
                is Result2.Failure -> fetchFallbackToken(success, failure, token.cause)
                is Result2.Success -> success(OfflineSource(token.payload))
            }
        }
    }

}
