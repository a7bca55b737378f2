/*
 * Supplies the API key as a plain string from the rms section of the remote config, through the
 * SuspendingStringProvider interface.
 */
package app.rms.data

import app.network3.SuspendingStringProvider
import com.quarator.sounds.config.remote.RemoteConfigService

internal class RemoteApiKeyProvider(
    private val remoteConfigService: RemoteConfigService
) : SuspendingStringProvider {

    /**
     * Read from the remote config on every call.
     */
    override suspend fun fetchString(): String {
        return remoteConfigService.getRemoteConfig().rmsConfig.apiKey
    }
}
