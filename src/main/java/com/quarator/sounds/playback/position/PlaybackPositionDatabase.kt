package com.quarator.sounds.playback.position

import androidx.room.RoomDatabase

/**
 * Room supplies the concrete subclass; this DAO is the only exposed accessor.
 */
abstract class PlaybackPositionDatabase : RoomDatabase() {
    abstract val playbackPositionDao: PlaybackPositionDao
}
