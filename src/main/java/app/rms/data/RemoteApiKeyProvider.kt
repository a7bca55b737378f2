package app.rms.data

import app.network3.SuspendingStringProvider
import com.quarator.sounds.config.remote.RemoteConfigService

internal class RemoteApiKeyProvider(
    private val remoteConfigService: RemoteConfigService
) : SuspendingStringProvider {

    /**
     * May return null, so callers must handle a missing key.
     */
    override suspend fun fetchString(): String? {
        return remoteConfigService.getRemoteConfig().rmsConfig.apiKey
    }
}
