/*
 * Builds freshness monitors that share the config and id services, each with a wall-clock time
 * provider in milliseconds and its own sign-out listener.
 */
package com.quarator.sounds.ui.viewmodel.components.freshness

import com.quarator.sounds.auth.BBCIdService
import com.quarator.sounds.config.remote.RemoteConfigService

class ViewFreshnessMonitorFactory(
        private val remoteConfigService: RemoteConfigService,
        private val idService: BBCIdService
) {
    fun createMonitor(): ViewFreshnessMonitor =
            ViewFreshnessMonitor(remoteConfigService, idService,
                    { System.currentTimeMillis() })
}
