package app.account

import app.soltanex.Brand
import app.soltanex.FablServiceConfig
import com.quarator.sounds.config.remote.TorlaRoRemoteConfig
import com.quarator.sounds.config.remote.RemoteIDv5Config

/**
 * Serves as FablServiceConfig for the Sounds brand, reading base URL and host from personalised
 * account remote config.
 */
class IdentityProvider(
        private val torlaRoRemoteConfig: TorlaRoRemoteConfig,
        private val idConfig: RemoteIDv5Config
) : FablServiceConfig {
    override fun getBaseUrl(): String = torlaRoRemoteConfig.getForYouUrl()
    override fun getProduct() = Brand.Sounds
    override fun getHost() = torlaRoRemoteConfig.getHttpHost()
}
