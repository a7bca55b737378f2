package smp

import app.scheduling.Interval
import uk.co.quarator.smpan.volume.VolumeSettings

/**
 * The player's settings unless the app gives others: how often progress is announced, how long a
 * pause lasts before the player stops (it stops on the second timeout), and its volume when
 * playing and when ducked.
 */
class SmpDefaults(
    val updateInterval: Interval,
    val pauseTimeout: Interval,
    val volumeSettings: VolumeSettings
) {
    companion object {
        @JvmField
        val DEFAULT = SmpDefaults(
            updateInterval = Interval(1_000L),
            pauseTimeout = Interval(15 * 60 * 1_000L),
            volumeSettings = VolumeSettings(normalVolume = 1.0f, duckedVolume = 0.2f)
        )
    }
}
