/*
 * Reads the download section of the remote config service afresh on each call and keeps no copy of
 * its own.
 */
package app.mediaselector

import com.quarator.sounds.config.remote.RemoteDownloadConfig
import com.quarator.sounds.config.remote.RemoteConfigService

class DownloadConfigProvider(
    private val remoteConfigService: RemoteConfigService
) {
    fun getDownloadConfig(): RemoteDownloadConfig {
        return remoteConfigService.observe().downloadConfig
    }
}
