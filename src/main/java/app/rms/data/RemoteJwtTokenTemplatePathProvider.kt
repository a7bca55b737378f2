/*
 * Supplies the JWT token path from remote config as an RmsRelativePathTemplate, not a resolved
 * path, reading the config on every call.
 */
package app.rms.data

import app.media.RmsRelativePathTemplate
import app.network3.JwtTokenPathProvider
import com.quarator.sounds.config.remote.RemoteConfigService

internal class RemoteJwtTokenTemplatePathProvider(
    private val remoteConfigService: RemoteConfigService
) : JwtTokenPathProvider {

    override suspend fun fetchToken(): RmsRelativePathTemplate {
        return RmsRelativePathTemplate(remoteConfigService.getRemoteConfig().rmsConfig.jwtTokenGetTemplatePath)
    }
}
