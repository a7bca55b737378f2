package playback3

import java.time.Duration

/**
 * To remove a listener, pass the same instance that was added.
 */
interface PlayerPositionEventSource {
    fun addIntervalListener(listener: (Duration) -> Unit)
    fun removeIntervalListener(listener: (Duration) -> Unit)
}
