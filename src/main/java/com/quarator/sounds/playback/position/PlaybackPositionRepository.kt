/*
 * Reads, saves and prunes stored position entries; PlaybackPositionRecordMapper derives completion
 * from an entry's position and duration.
 */
package com.quarator.sounds.playback.position

import playback.position.PlaybackPositionDatabaseEntry

/**
 * Stored playback positions, one entry per playable id.
 */
interface PlaybackPositionRepository {
    fun getEntriesSince(since: Long): List<PlaybackPositionDatabaseEntry>
    fun deleteOldPositions(maxNumber: Int)
    fun savePosition(playbackPositionDatabaseEntry: PlaybackPositionDatabaseEntry)
    /**
     * The result is nullable, so callers must handle an id with nothing stored.
     */
    fun findByPlayableId(playableId: String): PlaybackPositionDatabaseEntry?
}
