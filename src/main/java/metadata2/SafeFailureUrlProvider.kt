/*
 * Gives the legacy metadata mappers the safe failure URL, read from remote config on every call
 * rather than cached.
 */
package metadata2

import com.quarator.sounds.config.remote.RemoteConfigService

class SafeFailureUrlProvider(private val remoteConfigService: RemoteConfigService) :
    app.legacymetadata.mappers.SafeFailureUrlProvider {
    override fun getSafeFailureUrl(): String {
        return remoteConfigService.getConfig().networking.safeFailureUrl
    }
}
