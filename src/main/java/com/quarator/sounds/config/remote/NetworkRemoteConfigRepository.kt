package com.quarator.sounds.config.remote

import com.quarator.sounds.configuration.local.LocalConfig
import com.quarator.sounds.io.networking.NetworkClient
import com.quarator.sounds.io.serialisation.FailedJsonParseError
import com.quarator.sounds.io.serialisation.FailedToGetJsonError
import com.quarator.sounds.io.serialisation.JsonIsNullError
import com.quarator.sounds.io.serialisation.JsonParser
import com.quarator.sounds.io.serialisation.SoundsJsonParseException
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success

class NetworkRemoteConfigRepository(
    private val localConfig: LocalConfig,
    private val network: NetworkClient,
    private val jsonParser: JsonParser
) : RemoteConfigRepository {

    /**
     * Each network callback produces exactly one onResult call, either a config or an error that
     * names the URL.
     */
    override fun getConfig(onResult: (Result2<RemoteConfig>) -> Unit) {
        val requestUrl = localConfig.remoteConfigUrl()
        network.fetchText(requestUrl, { result, _ ->
            when (result) {
                is Success -> {
                    try {
                        val remoteConfig =
                            jsonParser.fromJson(result.value, RemoteConfig::class)
                        // A body that parses to null is reported as its own error, not as success.
                        if (remoteConfig != null) {
                            onResult(Success(remoteConfig))
                        } else {
                            onResult(Failure(JsonIsNullError(requestUrl)))
                        }
                    } catch (e: SoundsJsonParseException) {
                        onResult(Failure(FailedJsonParseError(requestUrl, e.message)))
                    }
                }
                is Failure -> {
                    // The underlying network error is replaced by one that only carries the URL.
                    onResult(Failure(FailedToGetJsonError(requestUrl)))
                }
            }
        })
    }
}
