/*
 * Tracks when a screen's data was last refreshed and judges it stale once it is older than a
 * remotely configured maximum age. The value -1 means never refreshed or invalidated, and isStale
 * treats it as stale. markRefreshed stamps the injected clock, and invalidate or a sign-out event
 * resets the value to -1. The listener is registered at construction, so stopListening is needed
 * to unregister it.
 */
package com.quarator.sounds.ui.viewmodel.components.freshness

import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.auth.SignedInState
import com.quarator.sounds.config.remote.RemoteConfigService

/**
 * Monitors the how fresh the content of a Screen is.
 *
 * Data refresh should be triggered if the screen is considered stale.
 */
class ViewFreshnessMonitor(
        private val remoteConfigService: RemoteConfigService,
        private val idService: BBCIdService,
        private val currentTimeProvider: () -> Long) {

    private var lastRefreshedAt: Long = -1

    private val signInStateListener: (SignedInState) -> Unit = {signedInState ->
        if (signedInState == SignedInState.SIGNED_OUT) {
            // When signing out invalidate data
            invalidate()
        }
    }

    init {
        idService.addSignedInStateListener(signInStateListener)
        this.lastRefreshedAt = -1
    }

    fun stopListening() {
        idService.removeSignedInStateListener(signInStateListener)
    }

    fun invalidate() {
        lastRefreshedAt = -1
    }

    fun isStale(): Boolean {
        return when (lastRefreshedAt) {
            -1L -> true
            else -> {
                val now = currentTimeProvider()

                // Seconds are converted to milliseconds, so with 300 seconds and a refresh at
                // 1000, the data is stale at 301001 but not at 301000, because the comparison is
                // strictly greater. The config is read on each call.
                return ((now - lastRefreshedAt) >
                        (remoteConfigService.getCurrentConfig().uiConfig.viewMaxAgeSeconds * 1000))
            }
        }
    }

    fun markRefreshed() {
        lastRefreshedAt = currentTimeProvider()
    }
}
