package app.remote

import java.time.Duration
import playback.core.PositionSource
import com.quarator.sounds.config.remote.RemoteConfigService

class BroadcastPollIntervalProvider(private val remoteConfigService: RemoteConfigService) : PositionSource {
    private var listeners = mutableListOf<(Duration?) -> Unit>()

    init {
        remoteConfigService.configHolder
            .addListener { newRemoteConfig ->
                val interval: Int = newRemoteConfig.rmsConfig.broadcastsPollIntervalSeconds
                // Each new config sends its interval to every listener, e.g. 30 becomes
                // Duration.ofSeconds(30).
                listeners.forEach {
                    it.invoke(Duration.ofSeconds(interval.toLong()))
                }
            }
    }

    /**
     * Duplicates are kept: a listener added twice is called twice, and remove drops one copy.
     */
    override fun addPositionListener(listener: (Duration?) -> Unit) {
        listeners.add(listener)
    }

    override fun removePositionListener(listener: (Duration?) -> Unit) {
        listeners.remove(listener)
    }

    override suspend fun getPosition(): Duration {
        return Duration.ofSeconds(remoteConfigService
            .config
            .rmsConfig
            .broadcastsPollIntervalSeconds.toLong())
    }
}
