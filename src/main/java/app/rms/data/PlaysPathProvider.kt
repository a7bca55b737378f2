/*
 * Supplies the plays path as a relative path, reading it from remote configuration on each call.
 */
package app.rms.data

import app.media.RmsRelativePath
import app.network3.DeviceLocationProvider
import com.quarator.sounds.config.remote.RemoteConfigService

class PlaysPathProvider(
    private val remoteConfigService: RemoteConfigService,
) : DeviceLocationProvider {
    /**
     * Wraps the configured string as it is, without any substitution.
     */
    override suspend fun getLocationVariant(): RmsRelativePath =
        RmsRelativePath(remoteConfigService.getConfig().rmsConfig.playsPath)

}
