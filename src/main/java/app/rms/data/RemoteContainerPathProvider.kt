/*
 * Supplies the container path from the rms section of the remote config, read on every call and
 * wrapped as an RmsRelativePath.
 */
package app.rms.data

import app.media.RmsRelativePath
import app.network3.SuspendingStatusProvider
import com.quarator.sounds.config.remote.RemoteConfigService

internal class RemoteContainerPathProvider(
    private val remoteConfigService: RemoteConfigService
) : SuspendingStatusProvider {

    override suspend fun fetchStatus(): RmsRelativePath {
        return RmsRelativePath(remoteConfigService.getRemoteConfig().rmsConfig.containerPath)
    }
}
