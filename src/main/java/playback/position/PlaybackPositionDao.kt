/*
 * Storage contract for playback position entries keyed by a string id: upsert, single lookup,
 * listing by update time and trimming to a count.
 */
package playback.position

interface PlaybackPositionDao {

    fun trimToSize(maxNumber: Int)

    fun getEntriesUpdatedSince(timeMillis: Long): List<PlaybackPositionDatabaseEntry>

    fun upsert(playbackPositionDatabaseEntry: PlaybackPositionDatabaseEntry)

    fun getEntry(playableId: String): PlaybackPositionDatabaseEntry?
}
