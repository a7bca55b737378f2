package com.quarator.sounds.playback.position

import playback.position.PlaybackPositionDatabaseEntry

/**
 * The table keeps no completion flag: a stored position counts as complete once it lies within the
 * last 10 seconds of its duration, as PlaybackPositionServiceImpl decides when it saves one.
 */
object PlaybackPositionRecordMapper {
    private const val ON_DEMAND_END_POINT = 10

    fun isCompleted(entry: PlaybackPositionDatabaseEntry): Boolean =
        entry.getPositionSeconds() > entry.getDurationSeconds() - ON_DEMAND_END_POINT

    fun toPlaybackPosition(
        entry: PlaybackPositionDatabaseEntry,
        isCompleted: Boolean = isCompleted(entry)
    ): PlaybackPosition =
        PlaybackPosition(entry.getPid(), entry.getPositionSeconds(), isCompleted, entry.getTimeUpdated(), entry.getDurationSeconds())
}
