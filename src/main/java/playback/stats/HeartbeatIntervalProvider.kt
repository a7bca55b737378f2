/*
 * Supplies the play data heartbeat interval in seconds, read from remote config again each time
 * count is called.
 */
package playback.stats

import listeners.SuspendingCounter
import com.quarator.sounds.config.remote.RemoteConfigService

class HeartbeatIntervalProvider(private val remoteConfigService: RemoteConfigService) : SuspendingCounter {
    override suspend fun count(): Int {
        return remoteConfigService.getConfig().rmsConfig.playDataHeartbeatIntervalSeconds
    }
}
