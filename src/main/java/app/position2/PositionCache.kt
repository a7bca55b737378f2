/*
 * Stores and looks up persisted playback positions by programme pid.
 */
package app.position2

import app.broadcast.ProgrammePid
import playback.position.PersistedPosition

interface PositionCache {
    fun put(position: PersistedPosition)
    operator fun get(pid: ProgrammePid): PersistedPosition?
}
