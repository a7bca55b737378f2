/*
 * Supplies the activities path by reading the rms section of the remote config on every fetch and
 * wrapping it as an RmsRelativePath.
 */
package app.rms.data

import app.media.RmsRelativePath
import app.network3.SuspendingFetcher
import com.quarator.sounds.config.remote.RemoteConfigService

internal class RemoteActivitiesPathProvider(
    private val remoteConfigService: RemoteConfigService
) : SuspendingFetcher {

    override suspend fun fetch(): RmsRelativePath {
        return RmsRelativePath(remoteConfigService.getRemoteConfig().rmsConfig.activitiesPath)
    }
}
