/*
 * Builds the broadcasts path for one service from remote config, read on every call: for
 * configured path "x" and service id "y" the result is "x/y".
 */
package app.rms.data

import app.broadcast.ServiceId
import app.media.RmsRelativePath
import app.network3.SuspendingServiceStatusProvider
import com.quarator.sounds.config.remote.RemoteConfigService

internal class RemoteBroadcastPathProvider(
    private val remoteConfigService: RemoteConfigService
) : SuspendingServiceStatusProvider {
    override suspend fun fetchForService(serviceId: ServiceId): RmsRelativePath {
        val pathTemplate = remoteConfigService.getRemoteConfig().rmsConfig.broadcastsPath
        // Nothing is trimmed, so a configured path ending in a slash yields a double slash.
        return RmsRelativePath("$pathTemplate/${serviceId.value}")
    }
}
