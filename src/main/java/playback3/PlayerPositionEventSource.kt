/*
 * Lets callers register and unregister listeners that receive Duration position updates.
 */
package playback3

import java.time.Duration

interface PlayerPositionEventSource {
    fun addPositionListener(listener: (Duration) -> Unit)
    fun removePositionListener(listener: (Duration) -> Unit)
}
