/*
 * Supplies the all-stations path by reading the remote config's rms section on every load and
 * wrapping it as an RmsRelativePath.
 */
package app.rms.data

import app.media.RmsRelativePath
import app.network3.SuspendingLoader
import com.quarator.sounds.config.remote.RemoteConfigService

internal class RemoteAllStationsPathProvider(
    private val remoteConfigService: RemoteConfigService
) : SuspendingLoader {

    override suspend fun load(): RmsRelativePath {
        return RmsRelativePath(remoteConfigService.getRemoteConfig().rmsConfig.allStationsPath)
    }
}
