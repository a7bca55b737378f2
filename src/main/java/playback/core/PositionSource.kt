/*
 * Reads the playback position, which may be null, by suspending, and adds or removes listeners
 * that receive position updates.
 */
package playback.core

import java.time.Duration

interface PositionSource {

    suspend fun getPosition(): Duration?

    fun addPositionListener(listener: (Duration?) -> Unit)

    fun removePositionListener(listener: (Duration?) -> Unit)

}
