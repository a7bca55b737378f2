/*
 * Fetches the remote config as a string over HTTP from the URL held in local config and decodes it
 * into RemoteConfig. Every outcome reaches the caller through onResult, either as success with the
 * parsed config or as a failure carrying the URL. Failures are split into three kinds: transport
 * failure, a null decode and a parse error.
 */
package com.quarator.sounds.config.remote

import app.json.JsonCodec
import app.json.JsonParseException
import app.localconfig.LocalConfig
import app.network.HttpClient
import com.quarator.sounds.io.serialisation.FailedJsonParseError
import com.quarator.sounds.io.serialisation.FailedToGetJsonError
import com.quarator.sounds.io.serialisation.JsonIsNullError
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import result.LegacyResult

class NetworkRemoteConfigRepository(
    private val localConfig: LocalConfig,
    private val network: HttpClient,
    private val jsonParser: JsonCodec
) : RemoteConfigRepository {

    override fun getConfig(onResult: (Result2<RemoteConfig>) -> Unit) {
        val requestUrl = localConfig.remoteConfigUrl
        // The callback's second argument is ignored, so only the LegacyResult decides the outcome.
        network.getString(requestUrl, { result, _ ->
            when (result) {
                is LegacyResult.LegacySuccess -> {
                    try {
                        val remoteConfig =
                            jsonParser.fromJson(result.payload, RemoteConfig::class)
                        // The codec can yield null without throwing, and that case gets its own
                        // error rather than a parse error.
                        if (remoteConfig != null) {
                            onResult(Success(remoteConfig))
                        } else {
                            onResult(Failure(JsonIsNullError(requestUrl)))
                        }
                    } catch (e: JsonParseException) {
                        onResult(Failure(FailedJsonParseError(requestUrl, e.message)))
                    }
                }
                is LegacyResult.LegacyFailure -> {
                    onResult(Failure(FailedToGetJsonError(requestUrl)))
                }
            }
        })
    }
}
