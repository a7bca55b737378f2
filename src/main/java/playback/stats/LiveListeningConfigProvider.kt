/*
 * Turns live listening remote config values into durations and reads the config again on every
 * call.
 */
package playback.stats

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import listeners.PlaybackUserEventIntervalProvider
import com.quarator.sounds.config.remote.RemoteConfigService

class LiveListeningConfigProvider(private val remoteConfigService: RemoteConfigService) : PlaybackUserEventIntervalProvider {
    override fun getLiveListeningDataInterval(): Duration =
        remoteConfigService.getConfig().liveListeningDataConfig.userEngagementIntervalSeconds.toDuration(DurationUnit.SECONDS)

    /**
     * The timeout comes from the stagger interval field, so a value of 30 becomes a 30 second
     * Duration.
     */
    override fun getLiveListeningDataTimeout(): Duration =
        remoteConfigService.getConfig().liveListeningDataConfig.staggerIntervalSeconds.toDuration(DurationUnit.SECONDS)
}
