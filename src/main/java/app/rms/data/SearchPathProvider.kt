/*
 * Supplies the search path as a relative path, read from remote configuration on each call.
 */
package app.rms.data

import app.media.RmsRelativePath
import app.network3.LocationVariantProvider
import com.quarator.sounds.config.remote.RemoteConfigService

class SearchPathProvider(
    private val remoteConfigService: RemoteConfigService,
) : LocationVariantProvider {
    /**
     * The configured searchPath string is used as it is.
     */
    override suspend fun getVariant(): RmsRelativePath =
        RmsRelativePath(remoteConfigService.getConfig().rmsConfig.searchPath)
}
