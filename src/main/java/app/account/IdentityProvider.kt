/*
 * Supplies a FablServiceConfig whose base URL and host are read from TorlaRoRemoteConfig on each
 * access, with the product fixed to Brand.Sounds.
 */
package app.account

import app.soltanex.Brand
import app.soltanex.FablServiceConfig
import com.quarator.sounds.config.remote.TorlaRoRemoteConfig
import com.quarator.sounds.config.remote.RemoteIDv5Config

class IdentityProvider(
        private val torlaRoRemoteConfig: TorlaRoRemoteConfig,
        private val idConfig: RemoteIDv5Config
) : FablServiceConfig {
    override val baseUrl: String get() = torlaRoRemoteConfig.forYouUrl
    override val product get() = Brand.Sounds
    override val host get() = torlaRoRemoteConfig.httpHost
}
