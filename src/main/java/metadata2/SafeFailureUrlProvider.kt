package metadata2

import app.legacymetadata.mappers.SafeFailureUrlProvider as AtiSafeFailureUrlProvider
import com.quarator.sounds.config.remote.RemoteConfigService

class SafeFailureUrlProvider(private val remoteConfigService: RemoteConfigService) : AtiSafeFailureUrlProvider {
    /**
     * Read from remote config on every call, not cached here.
     */
    override fun getSafeFailureUrl(): String {
        return remoteConfigService.getConfig().networking.safeFailureUrl
    }
}
