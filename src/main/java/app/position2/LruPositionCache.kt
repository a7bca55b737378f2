/*
 * Keeps persisted positions keyed by programme pid, evicting the least recently used once more
 * than maxSize are held.
 */
package app.position2

import app.broadcast.ProgrammePid
import playback.position.PersistedPosition

class LruPositionCache(val maxSize: Int) : PositionCache {
    private val entries = object: LinkedHashMap<ProgrammePid, PersistedPosition>(0,
        0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<ProgrammePid, PersistedPosition>?): Boolean {
            // Runs after each insert; with maxSize 2, a third distinct pid evicts the one touched
            // longest ago.
            return size > maxSize
        }
    }

    override fun put(position: PersistedPosition) {
        entries[position.getPlayableId().pid] = position
    }

    override fun get(pid: ProgrammePid): PersistedPosition? {
        return entries[pid]
    }
}
