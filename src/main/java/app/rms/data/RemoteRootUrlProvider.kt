/*
 * Supplies the root URL from the rms section of the remote config on every call, wrapped as an
 * AbsoluteUrl.
 */
package app.rms.data

import app.media.AbsoluteUrl
import app.network3.SuspendingUrlProvider
import com.quarator.sounds.config.remote.RemoteConfigService

internal class RemoteRootUrlProvider(
    private val remoteConfigService: RemoteConfigService
) : SuspendingUrlProvider {
    override suspend fun fetchUrl(): AbsoluteUrl = AbsoluteUrl(remoteConfigService.getRemoteConfig().rmsConfig.rootUrl)
}
