/*
 * Creates FrequencyCap instances wired to the shared remote config and sign-in service, timed by
 * the system wall clock in milliseconds.
 */
package app.ads

import app.identity.AuthFacade
import com.quarator.sounds.config.remote.RemoteConfigService

class FrequencyCapFactory(
    private val remoteConfig: RemoteConfigService, private val idService: AuthFacade
) {
  fun create(): FrequencyCap {
    return FrequencyCap(remoteConfig, idService) { System.currentTimeMillis() }
  }
}
