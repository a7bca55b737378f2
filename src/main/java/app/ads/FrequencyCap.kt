package app.ads

import app.identity.AuthFacade
import app.identity.SignInState
import com.quarator.sounds.config.remote.RemoteConfigService

// FrequencyCap tracks when a view was last shown and reports whether that
// is longer ago than the configured viewMaxAgeSeconds.
// When a user is signed out, the timer is reset.
class FrequencyCap(
    private val remoteConfig: RemoteConfigService,
    private val idService: AuthFacade,
    private val timeProvider: () -> Long
) {

    /**
     * Kept in a field so that stopListening removes the same listener instance that init
     * registered.
     */
    private val stateListener: (SignInState) -> Unit = {
      if (it == SignInState.SIGNED_OUT) reset()
    }

    /**
     * -1 means never shown or reset; isExpired treats it as expired.
     */
    private var lastShownMillis: Long = -1

    init {
        idService.addSignInStateListener(stateListener)
    }

    fun stopListening() {
        idService.removeSignInStateListener(stateListener)
    }

    fun reset() {
        lastShownMillis = -1
    }

    fun isExpired(): Boolean {
        return if (lastShownMillis == -1L) true
        else {
            val curMillis = lastShownMillis
            val newTime = timeProvider()
            val diff = newTime - curMillis
            // Seconds to millis: 30 becomes 30,000; with a strict >, exactly 30,000 ms is not yet
            // expired.
            val cfgVal = remoteConfig.config.uiConfig.viewMaxAgeSeconds * 1_000
            diff > cfgVal
        }
    }

    fun markShown() {
        lastShownMillis = timeProvider()
    }
}
